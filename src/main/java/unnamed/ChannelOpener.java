package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;

public final class ChannelOpener implements Invokable {
    public final int kind;
    public final BrotherPrinterHelper helper;
    public final ReactApplicationContext context;
    public final PrinterTarget target;

    public ChannelOpener(BrotherPrinterHelper helper, ReactApplicationContext context, PrinterTarget target, int kind) {
        this.kind = kind;
        this.helper = helper;
        this.context = context;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Both kinds do the same thing: kind 0 opens the printer channel for a job, kind 1 reopens
        // it after a stale idle connection. The result is an OpenConnection or a ResultFailure.
        switch (this.kind) {
            case 0:
                // getClass throws NullPointerException on a null helper even though the call below
                // is static.
                this.helper.getClass();
                return BrotherPrinterHelper.openChannel(this.context, this.target);
            default:
                this.helper.getClass();
                return BrotherPrinterHelper.openChannel(this.context, this.target);
        }
    }
}
