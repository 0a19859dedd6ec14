package unnamed;

import expo.modules.kotlin.Promise;

/** Starts a beacon scan on the main thread and resolves its state. */
public final class BeaconScanRunnable implements Runnable {
    public final int kind;
    public final BeaconModule module;
    public final Promise promise;

    public BeaconScanRunnable(int kind, BeaconModule module, Promise promise) {
        this.kind = kind;
        this.module = module;
        this.promise = promise;
    }

    @Override
    public void run() {
        promise.resolve(module.beginScan());
    }
}
