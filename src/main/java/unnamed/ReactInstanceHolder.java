/*
 * Immutable holder that keeps a React Native instance, its loaded bundle and an enabled flag
 * together.
 */
package unnamed;

import com.facebook.react.runtime.ReactInstance;

public final class ReactInstanceHolder {
    public final ReactInstance reactInstance;
    public final LoadedBundle bundle;
    public final boolean enabled;

    public ReactInstanceHolder(ReactInstance reactInstance, LoadedBundle loadedBundle, boolean z) {
        this.reactInstance = reactInstance;
        this.bundle = loadedBundle;
        this.enabled = z;
    }
}
