/*
 * The two constructors leave each role's unused fields null, false or 0. The search role has no
 * found map or order list, and the channel role has no promise, context or module, so each
 * instance must only be used through its own method. Several channel consumers can share one found
 * map and one order list, so channels from Wi-Fi and BLE searches collect in the same place.
 */
package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;
import com.obvovan.sdk.lmprinter.Channel;

import expo.modules.kotlin.Promise;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Two lambdas of the search job. The 7-argument one runs the search once its permissions are
 * answered; the 4-argument one records each channel a search reports (kind 1 Wi-Fi, 0 BLE).
 */
public final class PrinterSearchCallback implements PermissionCallback, Consumer<Channel> {
    public final int kind;
    public final BrotherPrintModule module;
    public final ReactApplicationContext context;
    public final boolean network;
    public final boolean bluetooth;
    public final boolean ble;
    public final int timeoutMs;
    public final Promise promise;
    public final BrotherPrinterHelper helper;
    public final ConcurrentHashMap found;
    public final List order;

    public PrinterSearchCallback(BrotherPrintModule module, ReactApplicationContext context, boolean network,
                                 boolean bluetooth, boolean ble, int timeoutMs, Promise promise) {
        // Kind 2 marks the search role; accept() would label any kind other than 1 as "ble", so
        // this instance is not meant to act as a channel consumer.
        this.kind = 2;
        this.module = module;
        this.context = context;
        this.network = network;
        this.bluetooth = bluetooth;
        this.ble = ble;
        this.timeoutMs = timeoutMs;
        this.promise = promise;
        // The helper is taken once here, so invoke() uses the helper that was current at
        // construction.
        this.helper = module.getHelper();
        this.found = null;
        this.order = null;
    }

    public PrinterSearchCallback(BrotherPrinterHelper helper, ConcurrentHashMap found, List order, int kind) {
        this.kind = kind;
        this.module = null;
        this.context = null;
        this.network = false;
        this.bluetooth = false;
        this.ble = false;
        this.timeoutMs = 0;
        this.promise = null;
        this.helper = helper;
        this.found = found;
        this.order = order;
    }

    @Override
    public void invoke() {
        // The search runs on the helper's executor rather than on the thread that answered
        // permissions; runSearch receives the promise, and nothing here resolves it.
        helper.executor.execute(() -> helper.runSearch(context, network, bluetooth, ble, timeoutMs, promise));
    }

    @Override
    public void accept(Channel channel) {
        // Kind 1 labels the channel "wifi"; every other kind, including 0, labels it "ble". The
        // channel's map is passed to addFound together with the shared found map and order list.
        BrotherPrinterHelper.addFound(found, order, BrotherPrinterHelper.channelToMap(channel, kind == 1 ? "wifi" : "ble"));
    }
}
