/*
 * Looks up the helper when invoke runs, then runs readStatus for the target on the helper's
 * executor rather than on the thread that answered permissions, and resolves the promise with the
 * map readStatus returns.
 */
package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;

import expo.modules.kotlin.Promise;

/** Reads the printer's status once the job's permissions are answered; always resolves. */
public final class PrinterStatusCallback implements PermissionCallback {
    public final BrotherPrintModule module;
    public final ReactApplicationContext context;
    public final PrinterTarget target;
    public final Promise promise;

    public PrinterStatusCallback(BrotherPrintModule module, ReactApplicationContext context, PrinterTarget target,
                                 Promise promise) {
        this.module = module;
        this.context = context;
        this.target = target;
        this.promise = promise;
    }

    @Override
    public void invoke() {
        BrotherPrinterHelper helper = module.getHelper();
        helper.executor.execute(() -> promise.resolve(helper.readStatus(context, target)));
    }
}
