/*
 * Pairs an int value with a long position. The class is filled by a decimal-digit parser and by an
 * 8-byte header reader, and is queried with isZeroOrOne.
 */
package unnamed;

public final class IndexedNumber {

    public final long position;

    public final int value;

    public IndexedNumber(int value, long position) {
        // Only this constructor rejects a negative position; the other two store their arguments
        // unchecked.
        ArgumentChecks.check(position >= 0);
        this.value = value;
        this.position = position;
    }

    /**
     * Reads ASCII digits from start until end or the first non-digit. It returns null for an empty
     * range, for no leading digit, or for a value above Integer.MAX_VALUE. For "12a" with range 0
     * to 3, it stops at index 2 after reading 12.
     */
    public static IndexedNumber parseDecimal(int start, int end, String input) {
        if (start >= end) return null;
        long result = 0;
        int index = start;
        while (index < end) {
            char c = input.charAt(index);
            if (c < 48 || c > 57) break;
            index++;
            result = result * 10L + (c - 48);
            if (result > Integer.MAX_VALUE) {
                return null;
            }
        }
        if (index == start) {
            return null;
        }
        // Because result is a long and index is an int, the (long, int) constructor is chosen: the
        // parsed number goes into position and the stop index into value.
        return new IndexedNumber(result, index);
    }

    public static IndexedNumber readHeader(DataInputSource input, ParsableBytes buffer) {
        // Reads the first 4 bytes as a signed value and the next 4 as an unsigned position. peek
        // leaves the input's read position where it was.
        input.peek(0, buffer.data, 8);
        buffer.setPosition(0);
        int i = buffer.readInt();
        long l = buffer.readUnsignedInt();
        return new IndexedNumber(i, l, false);
    }

    public boolean isZeroOrOne() {
        int i = this.value;
        return i == 0 || i == 1;
    }

    public IndexedNumber(long position, int value) {
        this.position = position;
        this.value = value;
    }

    public IndexedNumber(int value, long position, boolean unchecked) {
        this.value = value;
        this.position = position;
    }
}
