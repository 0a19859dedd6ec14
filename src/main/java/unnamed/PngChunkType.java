/*
 * Holds the type code of the PNG end chunk, computed from its four-letter name.
 */
package unnamed;

public final class PngChunkType extends ChunkType {

    public static final int IEND = typeCode("IEND");

}
