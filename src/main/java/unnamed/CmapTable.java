/*
 * Reads one table from a vector of tables in a flat binary buffer. getVtable follows field 6 of
 * the metadata list to the table at index and fills a per-thread GlyphEntry with the table's
 * location. getCodepoint and toString then read field 16, an int vector, and field 4, an int id.
 * All calls on a thread share one GlyphEntry, so each result must be used before the next
 * getVtable call.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class CmapTable {
    /**
     * One entry per thread, overwritten by every getVtable call, so lookups allocate nothing after
     * the first.
     */
    public static final ThreadLocal<GlyphEntry> bufferCache = new ThreadLocal<>();
    public volatile int cachedOffset = 0;
    public final Observable buffer;
    public final int index;

    public CmapTable(Observable buffer, int index) {
        this.buffer = buffer;
        this.index = index;
    }

    public final int getCodepoint(int i) {
        FlatTable table = getVtable();
        int offset = table.fieldOffset(16);
        if (offset != 0) {
            ByteBuffer byteBuffer = (ByteBuffer) table.buffer;
            int start = offset + table.position;
            // start plus its stored offset reaches the vector's 4-byte length, and +4 skips that
            // length. Element i sits 4*i bytes further, so i = 2 reads 8 bytes past the length.
            return byteBuffer.getInt((i * 4) + (byteBuffer.getInt(start) + start + 4));
        }
        return 0;
    }

    public final GlyphEntry getVtable() {
        ThreadLocal<GlyphEntry> threadLocal = bufferCache;
        GlyphEntry vtable = threadLocal.get();
        if (vtable == null) {
            vtable = new GlyphEntry();
            threadLocal.set(vtable);
        }
        GlyphList list = (GlyphList) buffer.metadataList;
        int offset = list.fieldOffset(6);
        if (offset != 0) {
            int start = offset + list.position;
            int vectorStart = ((ByteBuffer) list.buffer).getInt(start) + start + 4;
            int elementPosition = (index * 4) + vectorStart;
            // Each vector element is a relative offset from its own position to its table.
            int tablePosition = ((ByteBuffer) list.buffer).getInt(elementPosition) + elementPosition;
            ByteBuffer byteBuffer = (ByteBuffer) list.buffer;
            vtable.buffer = byteBuffer;
            if (byteBuffer != null) {
                vtable.position = tablePosition;
                // The table's first int is a signed distance back to its vtable, whose first short
                // is the vtable size.
                int vtableStart = vtable.vtableStart = tablePosition - byteBuffer.getInt(tablePosition);
                vtable.vtableSize = ((ByteBuffer) vtable.buffer).getShort(vtableStart);
                return vtable;
            }
            vtable.position = 0;
            vtable.vtableStart = 0;
            vtable.vtableSize = 0;
        }
        return vtable;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        FlatTable idTable = getVtable();
        int idOffset = idTable.fieldOffset(4);
        sb.append(Integer.toHexString(idOffset != 0 ? ((ByteBuffer) idTable.buffer).getInt(idOffset + idTable.position) : 0));
        sb.append(", codepoints:");
        FlatTable codepointTable = getVtable();
        int codepointOffset = codepointTable.fieldOffset(16);
        int count;
        if (codepointOffset != 0) {
            int start = codepointOffset + codepointTable.position;
            int vectorStart = ((ByteBuffer) codepointTable.buffer).getInt(start) + start;
            // Reads the vector's length word, without the +4, to learn how many codepoints to
            // print.
            count = ((ByteBuffer) codepointTable.buffer).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            sb.append(Integer.toHexString(getCodepoint(i)));
            sb.append(" ");
        }
        return sb.toString();
    }
}
