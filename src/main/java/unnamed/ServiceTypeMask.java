/*
 * Turns a list of foreground service type names into one int by ORing each name's ServiceInfo
 * flag. An unknown name throws rather than being skipped.
 */
package unnamed;

import android.content.pm.ServiceInfo;

import java.util.List;

/**
 * Foreground service types by their manifest names (android:foregroundServiceType), as a bit mask.
 * OngoingCallService declares each of these types.
 */
public final class ServiceTypeMask {
    private ServiceTypeMask() {
    }

    /**
     * An empty list gives 0, and a repeated name changes nothing because OR keeps a set bit. Each
     * element goes through String.valueOf, so a null element becomes "null" and throws.
     */
    public static int of(List<?> names) {
        int mask = 0;
        for (Object name : names) {
            mask |= bit(String.valueOf(name));
        }
        return mask;
    }

    private static int bit(String name) {
        switch (name) {
            case "phoneCall":
                return ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL;
            case "mediaPlayback":
                return ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
            case "connectedDevice":
                return ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE;
            default:
                throw new IllegalArgumentException("Unknown foreground service type: " + name);
        }
    }
}
