/*
 * Broadcast receiver that turns Bluetooth device broadcasts into device lookups on the helper. In
 * mode 1 each broadcast must pass these gates in order: on Android 12 and later BLUETOOTH_CONNECT
 * must be held, the intent must yield a device, a bond-state broadcast must report bonded, the
 * device must be bonded now, and its name must be non-blank. Only then is a lookup queued with a
 * callback holding this receiver.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BluetoothStateReceiver extends BroadcastReceiver {
    public final Object owner;   // BrotherPrinterHelper
    public final Object listener; // EventListener2
    public final Object context;  // Context
    public final int mode; // 1=bluetooth state

    public BluetoothStateReceiver(BrotherPrinterHelper helper, Context context, EventListener2 listener) {
        super();
        this.mode = 1;
        // Throws NullPointerException at once when context is null.
        context.getClass();
        this.owner = helper;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        switch (mode) {
            case 1:
                Context appCtx = (Context) context;
                BrotherPrinterHelper helper = (BrotherPrinterHelper) owner;
                ctx.getClass();
                intent.getClass();
                // Without this permission on Android 12 and later the device calls below are
                // refused, so the broadcast is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && !BrotherPrinterHelper.hasPermissions(appCtx, new String[]{"android.permission.BLUETOOTH_CONNECT"})) {
                    return;
                }
                BluetoothDevice device = BrotherPrinterHelper.deviceFromIntent(helper, intent);
                if (device == null) return;
                if (Intrinsics.areEqual(intent.getAction(), BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    // A missing extra reads as Integer.MIN_VALUE, which is not bonded, so such a
                    // broadcast is ignored.
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
                    if (bondState != BluetoothDevice.BOND_BONDED) return;
                }
                try {
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) return;
                } catch (Throwable ignored) {
                    return;
                }
                String deviceName = null;
                try {
                    deviceName = device.getName();
                } catch (Throwable ignored) {
                }
                if (deviceName == null || StringsKt.isBlank(deviceName)) return;
                helper.queueDeviceLookup(appCtx, device, new DeviceFoundCallback(3, this));
                break;
        }
    }
}
