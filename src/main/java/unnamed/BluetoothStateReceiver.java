package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

public final class BluetoothStateReceiver extends BroadcastReceiver {
    public final Object owner;   // BluetoothDeviceHelper or AudioOwner
    public final Object listener; // DeviceListener or NoisyListener
    public final Object context;  // Context or ReceiverContext
    public final int mode; // 0=noisy, 1=bluetooth state

    public BluetoothStateReceiver(AudioOwner owner, NoisyListener listener, ReceiverContext context) {
        super();
        this.mode = 0;
        this.owner = owner;
        this.listener = listener;
        this.context = context;
    }

    public BluetoothStateReceiver(BluetoothDeviceHelper helper, Context context, DeviceListener listener) {
        super();
        this.mode = 1;
        context.getClass();
        this.owner = helper;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // Mode decides how owner, listener and context are cast. A wrong cast throws
        // ClassCastException.
        switch (mode) {
            case 0:
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                    ((NoisyListener) listener).onEvent(new ReceiverAction(3, this));
                }
                break;
            case 1:
                Context appCtx = (Context) context;
                BluetoothDeviceHelper helper = (BluetoothDeviceHelper) owner;
                ctx.getClass();
                intent.getClass();
                // From API 31, reading device details needs BLUETOOTH_CONNECT. Without it the
                // broadcast is dropped silently.
                if (Build.VERSION.SDK_INT >= 31
                        && !BluetoothDeviceHelper.hasPermissions(appCtx, new String[]{"android.permission.BLUETOOTH_CONNECT"})) {
                    return;
                }
                BluetoothDevice device = BluetoothDeviceHelper.deviceFromIntent(helper, intent);
                if (device == null) return;
                if (TypeUtils.areEqual(intent.getAction(), BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    // A missing extra yields MIN_VALUE, which never equals BOND_BONDED, so it is
                    // dropped.
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
                    if (bondState != BluetoothDevice.BOND_BONDED) return;
                }
                // The device's current bond state is checked again. Any exception counts as not
                // bonded.
                try {
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) return;
                } catch (Throwable ignored) {
                    return;
                }
                String deviceName = null;
                // If getName fails, the name stays null and the blank check below drops the event.
                try {
                    deviceName = device.getName();
                } catch (Throwable ignored) {
                }
                // Only bonded devices with a non-blank name are queued for lookup.
                if (!Strings.isNotBlank(deviceName)) return;
                helper.queueDeviceLookup(appCtx, device, new StatusCallback(3, this));
                break;
        }
    }
}
