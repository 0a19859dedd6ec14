package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;

public final class ChannelOpener implements Invokable {
    public final int kind;
    public final BrotherPrinterHelper module;
    public final ReactApplicationContext context;
    public final PrinterTarget config;

    public ChannelOpener(BrotherPrinterHelper printHelper, ReactApplicationContext context2, PrinterTarget settings, int i) {
        this.kind = i;
        this.module = printHelper;
        this.context = context2;
        this.config = settings;
    }

    @Override
    public final Object invoke() {
        // Both kinds do the same thing: kind 0 opens the printer channel for a job, kind 1 reopens
        // it after a stale idle connection. The result is an OpenConnection or a ResultFailure.
        switch (this.kind) {
            case 0:
                // getClass throws NullPointerException on a null module even though the call below
                // is static.
                this.module.getClass();
                return BrotherPrinterHelper.openChannel(this.context, this.config);
            default:
                this.module.getClass();
                return BrotherPrinterHelper.openChannel(this.context, this.config);
        }
    }
}
