/*
 * A key identified only by an int id, so equal ids mean equal keys.
 */
package unnamed;

import java.util.Arrays;

public final class IntKey {

    public final int id;

    public IntKey(int id) {
        super();
        this.id = id;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IntKey)) {
            return false;
        }
        IntKey other = (IntKey) obj;
        if (this.id != other.id) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Boxes the id together with two fixed false values before Arrays.hashCode, so equal ids
        // always give equal hashes, as equals requires.
        Object[] objArr = new Object[3];
        objArr[0] = this.id;
        objArr[1] = Boolean.FALSE;
        objArr[2] = Boolean.FALSE;
        return Arrays.hashCode(objArr);
    }
}
