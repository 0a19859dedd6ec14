/*
 * Immutable value object copied from a ConfigBuilder, with equality and hashing over its stored
 * fields. equals and hashCode cover the same slots in the same order, which keeps them consistent
 * with each other.
 */
package unnamed;

import java.util.Arrays;

public final class ConfigHolder {

    public final KeyValue primaryKey;
    public final Boolean enabled;
    public final ModeValue mode;
    public final BoundValue leftValue;
    public final BoundValue rightValue;

    public ConfigHolder(ConfigBuilder ac) {
        // Each builder field is cast to its declared type, so a builder holding a value of the
        // wrong type fails here with ClassCastException.
        primaryKey = (KeyValue) ac.primaryKey;
        enabled = (Boolean) ac.enabled;
        mode = (ModeValue) ac.mode;
        leftValue = (BoundValue) ac.leftValue;
        rightValue = (BoundValue) ac.rightValue;
    }

    @Override
    public final boolean equals(Object x) {
        // The same instance is equal at once; a non-ConfigHolder, including null, gives false.
        if (x != this) {
            if (x instanceof ConfigHolder) {
                ConfigHolder modifier = (ConfigHolder) x;
                if (Equality.equal(primaryKey, modifier.primaryKey) && Equality.equal(null, null)
                        && Equality.equal(enabled, modifier.enabled) && Equality.equal(null, null)
                        && Equality.equal(mode, modifier.mode) && Equality.equal(leftValue, modifier.leftValue)
                        && Equality.equal(rightValue, modifier.rightValue)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        BoundValue leftValue2 = leftValue;
        BoundValue rightValue2 = rightValue;
        Object[] values = new Object[] { primaryKey, null, enabled, null, mode, leftValue2, rightValue2 };
        return Arrays.hashCode(values);
    }
}
