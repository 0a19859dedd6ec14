package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;

public final class DeferredModuleSupplier implements Invokable {
    public final int kind;
    public final BrotherPrintHelper module;
    public final ReactApplicationContext context;
    public final PrintSettings config;

    public DeferredModuleSupplier(BrotherPrintHelper printHelper, ReactApplicationContext context2, PrintSettings settings, int i) {
        this.kind = i;
        this.module = printHelper;
        this.context = context2;
        this.config = settings;
    }

    @Override
    public final Object invoke() {
        // Both kinds currently do the same thing: open a printer channel for this context and
        // these settings, and wrap the result.
        switch (this.kind) {
            case 0:
                // getClass throws NullPointerException on a null module even though the call below
                // is static.
                this.module.getClass();
                return new ResultUtilsKt(BrotherPrintHelper.openPrinterChannel(this.context, this.config));
            default:
                this.module.getClass();
                return new ResultUtilsKt(BrotherPrintHelper.openPrinterChannel(this.context, this.config));
        }
    }
}
