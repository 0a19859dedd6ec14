package unnamed;

import java.util.Arrays;

public final class IntKey {

    public final int id;

    public IntKey(int i) {
        super();
        this.id = i;
    }

    public boolean equals(Object obj) {
        boolean zEquals = false;
        if (obj == this) {
            return true;
        }
        // Only id takes part in equality.
        if (!(obj instanceof IntKey)) {
            return false;
        }
        IntKey tempIntKey = (IntKey) obj;
        if (this.id != tempIntKey.id) {
            return false;
        }
        zEquals = true;
        return zEquals;
    }

    @Override
    public int hashCode() {
        // The hash depends only on id, which matches equals, but it differs from Integer.hashCode.
        // For id 0 it is 69375.
        Object[] objArr = new Object[3];
        objArr[0] = this.id;
        objArr[1] = Boolean.FALSE;
        objArr[2] = Boolean.FALSE;
        return Arrays.hashCode(objArr);
    }
}
