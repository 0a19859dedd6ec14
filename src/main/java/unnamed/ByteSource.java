/*
 * Marker interface adding nothing to MultiMap.
 */
package unnamed;

public interface ByteSource extends MultiMap {
}
