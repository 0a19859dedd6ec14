/*
 * Wraps one call to the module's beginScan so it can be posted to a thread and then settle a
 * waiting promise.
 */
package unnamed;

import expo.modules.kotlin.Promise;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Probes the Bluetooth permissions by starting a scan, on the main thread; resolves {granted, state}. */
public final class ModuleRunnable2 implements Runnable {
    public final int kind;
    public final Promise promise;
    public final BeaconModule module;

    public ModuleRunnable2(int kind, Promise promise, BeaconModule module) {
        this.kind = kind;
        this.promise = promise;
        this.module = module;
    }

    @Override
    public void run() {
        String state = module.beginScan();
        // Any state other than "scanning" gives granted false, and the string itself is passed
        // back unchanged as state.
        Map<String, Object> result = MapsKt.mapOf(
                new Pair<>("granted", state.equals("scanning")),
                new Pair<>("state", state));
        promise.resolve(result);
    }
}
