/*
 * Forwards each printer map it is given as an onPrinterConnected event. The listener is read from
 * the receiver on every call, so a listener set or cleared later takes effect, and when there is
 * none the printer is dropped.
 */
package unnamed;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Kind 3: a printer that connected, found by BluetoothStateReceiver, goes to its listener. */
public final class DeviceFoundCallback implements Function1 {
    public final int kind;
    public final BluetoothStateReceiver receiver;

    public DeviceFoundCallback(int kind, BluetoothStateReceiver receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public Object invoke(Object printer) {
        EventListener2 listener = (EventListener2) receiver.listener;
        if (listener != null) {
            listener.onEvent("onPrinterConnected", (Map) printer);
        }
        return Unit.INSTANCE;
    }
}
