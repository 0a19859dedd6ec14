package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The notification channels of calls: incoming calls (made by ChannelSetup) and the ongoing call. */
public final class NotificationChannels {
    public static final String CALL_CHANNEL_ID = "incoming_calls_v2";
    public static final String ONGOING_CHANNEL_ID = "ongoing_call";

    private NotificationChannels() {
    }

    public static NotificationChannel getCallChannel(NotificationManager nm) {
        return nm.getNotificationChannel(CALL_CHANNEL_ID);
    }

    public static NotificationChannel findChannel(NotificationManager nm) {
        return nm.getNotificationChannel(ONGOING_CHANNEL_ID);
    }

    // The ongoing call's notification is silent: low importance, no badge.
    public static NotificationChannel createChannel() {
        NotificationChannel channel = new NotificationChannel(ONGOING_CHANNEL_ID, "Ongoing call", NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        return channel;
    }
}
