/*
 * Builds a static table once at class load: Map's ordinal holds 1, Number's holds 2, and every
 * other ReadableType stays 0.
 */
package unnamed;

import com.facebook.react.bridge.ReadableType;

// Maps ReadableType ordinals to switch case indices.
public abstract class ReadableTypeMapping {
    public static final int[] $SwitchMap$com$facebook$react$bridge$ReadableType;

    static {
        int[] ordinals = new int[ReadableType.values().length];
        try {
            // Each entry is guarded, so a constant missing from the runtime enum leaves its slot
            // at 0 instead of failing class loading.
            ordinals[ReadableType.Map.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ReadableType.Number.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$facebook$react$bridge$ReadableType = ordinals;
    }
}
