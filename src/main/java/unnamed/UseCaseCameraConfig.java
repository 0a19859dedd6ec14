/*
 * Holds in final fields what a camera use case needs: a graph factory, a graph-state adapter, a
 * session-config adapter and a lazily built config bundle. Equality and hashing depend only on the
 * two adapters.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UseCaseCameraConfig {
    public final Function1 cameraGraphFactory;
    public final GraphStateAdapter graphStateToCameraStateAdapter;
    public final SessionConfigurationAdapter sessionConfigAdapter;
    public final Lazy lazyGraphConfigBundle;

    /**
     * Only the factory is null-checked here; the other arguments are stored as given.
     */
    public UseCaseCameraConfig(Function1 cameraGraphFactory, GraphStateAdapter graphStateToCameraStateAdapter, SessionConfigurationAdapter sessionConfigAdapter, Lazy lazyGraphConfigBundle) {
        Intrinsics.checkNotNullParameter(cameraGraphFactory, "cameraGraphFactory");
        this.cameraGraphFactory = cameraGraphFactory;
        this.graphStateToCameraStateAdapter = graphStateToCameraStateAdapter;
        this.sessionConfigAdapter = sessionConfigAdapter;
        this.lazyGraphConfigBundle = lazyGraphConfigBundle;
    }

    @Override
    public int hashCode() {
        // Multiplies the session adapter's hash by 31, adds the state adapter's hash and
        // multiplies by 31 again; for example, hashes 2 and 3 give (2*31+3)*31 = 2015.
        return (((this.sessionConfigAdapter.hashCode() * 31) + (this.graphStateToCameraStateAdapter.hashCode())) * 31) + 0;
    }

    /**
     * Requires an exact class match, then compares only the two adapters by reference, so configs
     * that differ just in factory or bundle are equal. The same adapter references give the same
     * hash codes, so equals and hashCode agree.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!Intrinsics.areEqual(other != null ? other.getClass() : null, UseCaseCameraConfig.class)) {
            return false;
        }
        UseCaseCameraConfig useCaseCameraConfig = (UseCaseCameraConfig) other;
        if (this.sessionConfigAdapter != useCaseCameraConfig.sessionConfigAdapter) {
            return false;
        }
        return this.graphStateToCameraStateAdapter == useCaseCameraConfig.graphStateToCameraStateAdapter;
    }

    @Override
    public String toString() {
        return "UseCaseCameraConfig(cameraGraphFactory=" + this.cameraGraphFactory + ", graphStateToCameraStateAdapter=" + this.graphStateToCameraStateAdapter + ", sessionConfigAdapter=" + this.sessionConfigAdapter + ", sessionProcessor=" + ((Object) null) + ", lazyGraphConfigBundle=" + this.lazyGraphConfigBundle + ")";
    }
}
