/*
 * Reads the bytes of a ChunkSequence one chunk at a time: source hands out chunks, each chunk is
 * wrapped in a ChunkByteIterator held in current, and a null current marks the end of the stream.
 */
package unnamed;

public final class ByteStreamIterator extends AbstractByteIterator {
    public final ChunkIterator source;
    public AbstractByteIterator current;

    public ByteStreamIterator(ChunkSequence input) {
        super(5);
        this.source = new ChunkIterator(input);
        this.current = loadNext();
    }

    @Override
    public final byte nextByte() {
        AbstractByteIterator c = this.current;
        if (c != null) {
            byte result = c.nextByte();
            // Moving to the next chunk as soon as this one empties lets hasNext answer from
            // current alone; after the last chunk, current becomes null.
            if (!this.current.hasNext()) {
                this.current = loadNext();
            }
            return result;
        }
        Exceptions.throwNoSuchElement();
        return 0;
    }

    @Override
    public final boolean hasNext() {
        return current != null;
    }

    public final ChunkByteIterator loadNext() {
        ChunkIterator src = source;
        if (src.hasNext()) {
            ByteChunk chunk = src.nextChunk();
            return new ChunkByteIterator(chunk);
        }
        return null;
    }
}
