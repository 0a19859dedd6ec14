/*
 * Converts one bonded Bluetooth device into a printer map with BrotherPrinterHelper.deviceToMap
 * and passes that map to the callback. A null map calls nothing, so the callback only ever
 * receives non-null maps, and it runs on whichever thread executes this task.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import kotlin.jvm.functions.Function1;

/** Turns a bonded Bluetooth device into a printer map; the callback gets it when it is a printer. */
public final class DeviceLookupTask implements Runnable {
    public final Context context;
    public final Function1 callback;
    public final BrotherPrinterHelper helper;
    public final BluetoothDevice device;
    public final String name;

    public DeviceLookupTask(Context context, Function1 callback, BrotherPrinterHelper helper, BluetoothDevice device,
                            String name) {
        this.context = context;
        this.callback = callback;
        this.helper = helper;
        this.device = device;
        this.name = name;
    }

    @Override
    public void run() {
        java.util.Map printer = BrotherPrinterHelper.deviceToMap(device, name, false);
        if (printer != null) {
            callback.invoke(printer);
        }
    }
}
