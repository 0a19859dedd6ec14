/*
 * Wraps one of several deferred jobs in a Callable chosen by kind. Kinds 0 to 2 forward target,
 * arg and extra to static WebRTCModule helpers and return their result. Any other kind cancels a
 * list of Notifee notifications by id and returns null. In that case target is the id list, extra
 * is a tag, and arg selects which cancellation step to skip.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;

import app.notifee.core.Logger;

import com.facebook.react.bridge.ReadableMap;
import com.oney.WebRTCModule.WebRTCModule;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import livekit.org.webrtc.PeerConnection;

public final class CallableTask implements Callable {
    /**
     * 0, 1 and 2 select the WebRTCModule calls; any other value selects notification cancellation.
     */
    public final int kind;
    public final Object target;
    public final int arg;
    public final Object extra;

    public CallableTask(Object target, int arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        Object extra = this.extra;
        int arg = this.arg;
        Object target = this.target;
        Object result;
        List list;
        String tag;
        switch (kind) {
            case 0:
                result = WebRTCModule.e((WebRTCModule) target, arg, (ReadableMap) extra);
                break;
            case 1:
                result = WebRTCModule.D(arg, (WebRTCModule) target, (String) extra);
                break;
            case 2:
                result = WebRTCModule.B((WebRTCModule) target, arg, (PeerConnection.RTCConfiguration) extra);
                break;
            default:
                // arg 1 skips trigger cancellation, arg 2 skips displayed-notification cancellation
                list = (List) target;
                tag = (String) extra;
                WorkManagerHelper workManager = WorkManagerHelper.getInstance(app.notifee.core.utility.e.b_2);
                NotificationStore store = new NotificationStore(app.notifee.core.utility.e.b_2);
                Iterator iterator = list.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        result = null;
                        break;
                    }
                    // Each id is handled on its own, so a parse failure for one id does not stop
                    // the loop.
                    String id = (String) iterator.next();
                    Logger.i("NotificationManager", "Removing notification with id " + id);
                    if (arg != 2) {
                        if (tag != null && id.equals("0")) {
                            Integer parsedId = null;
                            try {
                                // A parse failure is logged and leaves parsedId null, so only the
                                // hash-based cancel below runs for this id.
                                parsedId = Integer.parseInt(id);
                            } catch (Exception ex) {
                                Logger.e("NotificationManager", "cancelAllNotificationsWithIds -> Failed to parse id as integer  ".concat(id), ex);
                            }
                            if (parsedId != null) {
                                store.cancel(parsedId, tag);
                            }
                        }
                        // The displayed notification is cancelled by the hash of its string id
                        // together with the tag.
                        store.cancel(id.hashCode(), tag);
                    }
                    if (arg != 1) {
                        Logger.i("NotificationManager", "Removing notification with id " + id);
                        // Cancels the unique work named "trigger:" plus the id, then prunes
                        // finished work records.
                        workManager.cancelUniqueWork("trigger:" + id);
                        workManager.pruneWork();
                        // Any alarm-based trigger for the id is cancelled as well; when the
                        // PendingIntent is null, the alarm step is skipped.
                        PendingIntent pendingIntent = app.notifee.core.w.c(id);
                        AlarmManager alarmManager = (AlarmManager) app.notifee.core.utility.e.b_2.getSystemService("alarm");
                        if (pendingIntent != null) {
                            alarmManager.cancel(pendingIntent);
                        }
                    }
                }
                break;
        }
        return result;
    }
}
