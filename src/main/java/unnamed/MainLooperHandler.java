package unnamed;

import android.os.Handler;
import android.os.Looper;

/** A main-looper handler tied to its owner; kind 2 takes the printer SDK's messages. */
public final class MainLooperHandler extends Handler {
    public final Object owner;
    public final int kind;

    public MainLooperHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }
}
