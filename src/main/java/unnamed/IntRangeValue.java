/*
 * Integer range whose equality and hash use only first and last, with every empty range (first
 * greater than last) equal to every other.
 */
package unnamed;

public final class IntRangeValue extends SteppedIntRange {
    public static final IntRangeValue EMPTY = new IntRangeValue(1, 0, 1);

    public IntRangeValue(int i, int i2, int i3) {
        super(i, i2, i3);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IntRangeValue)) {
            return false;
        }
        if (isEmpty() && ((IntRangeValue) obj).isEmpty()) {
            return true;
        }
        IntRangeValue intRangeValue = (IntRangeValue) obj;
        return this.first == intRangeValue.first && this.last == intRangeValue.last;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // Example: 2..5 hashes to 2*31+5 = 67; empty ranges all return -1, matching equals.
        return (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        // Empty ranges print their raw bounds, so EMPTY prints 1..0.
        return this.first + ".." + this.last;
    }
}
