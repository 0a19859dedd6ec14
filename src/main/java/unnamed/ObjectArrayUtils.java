/*
 * Helpers over a range of an Object array: one formats the range as a bracketed, comma-separated
 * list, and the other sets the range to null.
 */
package unnamed;

public abstract class ObjectArrayUtils {
    public static final String arrayToString(Object[] objArr, int i, int i2, IndexedListBase arrayList) {
        // The capacity assumes about three characters per element plus the two brackets;
        // StringBuilder grows if more is needed.
        StringBuilder sb = new StringBuilder((i2 * 3) + 2);
        sb.append("[");
        for (int i3 = 0; i3 < i2; i3++) {
            if (i3 > 0) {
                sb.append(", ");
            }
            Object obj = objArr[i + i3];
            // An element that is the collection itself prints as a placeholder, which avoids
            // endless recursion through its own toString.
            if (obj == arrayList) {
                sb.append("(this Collection)");
            } else {
                sb.append(obj);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static final void clearRange(Object[] array, int start, int end) {
        // end is exclusive; when start is at or past end, the array is left unchanged.
        for (int i = start; i < end; i++) {
            array[i] = null;
        }
    }
}
