/*
 * Holds media notification setup: the context and notification id from the config, the system
 * NotificationManager and the small icon resource.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.iknowpc.R;

public final class MediaNotificationManager {
   public final Context context;
   public final int notificationId;
   /**
    * Starts null, as do playerListener and bitmapLoader; this constructor does not assign them.
    */
   public NotificationActionReceiver actionReceiver;
   public final NotificationManager notificationManager;
   public PlaybackListener playerListener;
   public ArtworkLoader bitmapLoader;
   public final int smallIconResId;
   public static final LazyValue lazyHolder = LazyFactory.of(new CaseSupplier(1));

   public MediaNotificationManager(NotificationConfig builder) {
      super();
      this.context = (Context)builder.context;
      this.notificationId = builder.notificationId;
      // "notification" is the NOTIFICATION_SERVICE name, which matches the cast to
      // NotificationManager.
      Object systemService = this.context.getSystemService("notification");
      this.notificationManager = (NotificationManager)systemService;
      this.smallIconResId = R.drawable.media3_notification_small_icon;
   }
}
