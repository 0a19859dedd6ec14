/*
 * Each helper adds, subtracts or multiply-adds a 14-word operand into a target array at an offset
 * and returns the carry or borrow out of the top word. propagateCarry then ripples a carry from
 * word 21 up through word 27, so z needs at least 28 words.
 */
package unnamed;

// Unsigned arithmetic on 14-word little-endian int arrays.
public abstract class ScalarMath implements ArithmeticProvider {
    public static final IndexedConstant table = new IndexedConstant(2);

    public static int addTo(int offset, int[] x, int[] z) {
        int m = 14;
        long c = 0;
        for (int i = 0; i < m; i++) {
            c += (x[i] & 0xFFFFFFFFL);
            c += (z[offset + i] & 0xFFFFFFFFL);
            z[offset + i] = (int) c;
            c >>>= 32;
        }
        return (int) c;
    }

    public static int subtractFrom(int offset, int[] x, int[] z) {
        int m = offset;
        long c = 0;
        for (int i = 0; i < 14; i++) {
            c += (z[m + i] & 0xFFFFFFFFL) - (x[i] & 0xFFFFFFFFL);
            z[m + i] = (int) c;
            // The signed shift keeps a borrow as -1, so the returned value is 0 or -1.
            c >>= 32;
        }
        return (int) c;
    }

    public static void propagateCarry(int carry, int[] z) {
        long compl = (carry & 0xFFFFFFFFL) + (z[21] & 0xFFFFFFFFL);
        z[21] = (int) compl;
        if (0 != (compl >>> 32)) {
            for (int j = 22; j < 28; ++j) {
                // Incrementing stops at the first word that does not wrap to zero; a carry past
                // word 27 is dropped.
                if (++z[j] != 0) {
                    return;
                }
            }
        }
    }

    public static int multiplyAddTo(int y, int offset, int[] x, int[] z) {
        long c = 0;
        long y_val = y & 0xFFFFFFFFL;
        for (int i = 0; i < 14;) {
            // A 32-by-32 product plus two 32-bit addends is at most 2^64-1, so it fits in 64
            // unsigned bits, and >>> reads it as unsigned.
            c += (x[i] & 0xFFFFFFFFL) * y_val;
            c += (z[offset + i] & 0xFFFFFFFFL);
            z[offset + i] = (int) c;
            c >>>= 32;
            ++i;
        }
        return (int) c;
    }
}
