/*
 * Permission callback for a print job: once permissions are answered, it moves the print onto the
 * helper's executor, off the thread that answered, and settles the promise with whatever runPrint
 * returns.
 */
package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;

import expo.modules.brotherprint.BrotherPrintJobOptions;
import expo.modules.kotlin.Promise;

/** Prints the job's images once its permissions are answered; always resolves {ok, printed, error}. */
public final class PrintJobCallback implements PermissionCallback {
    public final BrotherPrintModule module;
    public final ReactApplicationContext context;
    public final PrinterTarget target;
    public final BrotherPrintJobOptions options;
    public final PrintOptions printOptions;
    public final Promise promise;

    public PrintJobCallback(BrotherPrintModule module, ReactApplicationContext context, PrinterTarget target,
                            BrotherPrintJobOptions options, PrintOptions printOptions, Promise promise) {
        this.module = module;
        this.context = context;
        this.target = target;
        this.options = options;
        this.printOptions = printOptions;
        this.promise = promise;
    }

    @Override
    public void invoke() {
        BrotherPrinterHelper helper = module.getHelper();
        // The helper is fetched when invoke runs, not at construction. Only the job's image URIs
        // reach runPrint, with the settings in printOptions; this class resolves the promise and
        // never rejects it, so runPrint's map must carry any failure.
        helper.executor.execute(() -> promise.resolve(helper.runPrint(context, target, options.getUris(), printOptions)));
    }
}
