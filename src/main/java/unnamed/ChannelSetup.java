/*
 * Builds the high-importance incoming-call notification channel in separate steps, so that a
 * caller can set the sound between them. Every step has to run before the channel is registered
 * with NotificationManager, because the system ignores later app changes to its importance, sound
 * and vibration.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/** Builds the incoming-call channel in steps; CallHelper sets its ringtone between them. */
public final class ChannelSetup {
    private ChannelSetup() {
    }

    public static NotificationChannel newChannel() {
        return new NotificationChannel(NotificationChannels.CALL_CHANNEL_ID, "Incoming calls", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureBeforeSound(NotificationChannel channel) {
        channel.setDescription("Rings for incoming calls");
    }

    public static void configureAfterSound(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void finishConfiguration(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setBypassDnd(true);
    }
}
