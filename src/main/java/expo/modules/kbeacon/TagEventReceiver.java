/*
 * Passes scan results that arrive with the "expo.modules.kbeacon.TAG_EVENT_SCAN" action to
 * TagEventMonitor.reportScanResults, and re-arms the scanner through TagEventMonitor.arm after a
 * boot-completed or package-replaced broadcast. Other actions, and a null action, are ignored.
 */
package expo.modules.kbeacon;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

import unnamed.TagEventMonitor;

/** [expo] broadcast receiver that re-arms the tag scanner after boot or an app update
 *         and hands background scan results to {@link TagEventMonitor} */
public final class TagEventReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        Context ctx = context.getApplicationContext();
        String action = intent.getAction();
        if (action == null)  return;
        switch (action) {
        case "expo.modules.kbeacon.TAG_EVENT_SCAN":
            // The BluetoothLeScanner error-code and scan-result intent extras exist only from API
            // 26, so on older releases this action does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A missing error extra reads as 0 and is treated as a successful scan delivery.
                int err = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, 0);
                if (err != 0)  Log.w("TagEventReceiver", "scan error " + err);
                else {
                    @SuppressWarnings("unchecked") ArrayList<ScanResult>  results =
                            intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
                    // A missing result list is skipped silently rather than reported.
                    if (results != null) {
                        try {
                            TagEventMonitor.reportScanResults(ctx, results);
                        } catch (Exception e) {
                            Log.w("TagEventReceiver", "scan results not handled: " + e.getMessage());
                        }
                    }
                }
            }
            break;
        case Intent.ACTION_BOOT_COMPLETED:
        case Intent.ACTION_MY_PACKAGE_REPLACED:
            {
                // re-arm the scanner after boot or an app update
                String status = TagEventMonitor.arm(ctx, true);
                Log.i("TagEventReceiver", intent.getAction() + ": " + status);
            }
            break;
        }
    }

    public TagEventReceiver() { }
}
