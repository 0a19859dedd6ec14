package unnamed;

import android.app.Notification;
import android.app.Service;

/** Puts a service in the foreground with the ongoing-call notification and a type mask. */
public final class ForegroundServiceHelper {
    public static final int NOTIFICATION_ID = 7241;

    private ForegroundServiceHelper() {
    }

    // Android 14 and later: the types must be ones the manifest declares, else this throws.
    public static void startForegroundWithTypes(Service service, Notification notification, int typeMask) {
        service.startForeground(NOTIFICATION_ID, notification, typeMask);
    }

    // Android 10 to 13.
    public static void startForegroundWithType(Service service, Notification notification, int typeMask) {
        service.startForeground(NOTIFICATION_ID, notification, typeMask);
    }
}
