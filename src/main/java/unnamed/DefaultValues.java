/*
 * Reads the value for a key from a result map and returns the fallback when it is absent or null;
 * byte arrays are returned as fresh copies, so callers never share the stored array.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

abstract public class DefaultValues {
    public static final Object copyValueOr(Result result, PropertyKey cNamePropertyKey, Serializable orElse) {
        result.getClass();
        cNamePropertyKey.getClass();
        Object value = result.values.get(cNamePropertyKey);

        if (value instanceof byte[]) {
            byte[] asByteArray = (byte[]) value;
            value = Arrays.copyOf(asByteArray, asByteArray.length);
        }

        if (value == null) {
            value = orElse;
        }

        return value;
    }
}
