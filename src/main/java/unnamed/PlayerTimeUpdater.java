/*
 * Schedules delayed callbacks on the main thread for a video player at an observable interval, and
 * holds the player only weakly. Changes to the interval go to a ChangeCallback, and scheduleUpdate
 * posts one IndexedRunnable after the current interval.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import expo.modules.video.player.VideoPlayer;

import java.lang.ref.WeakReference;

public final class PlayerTimeUpdater {
   /**
    * Weak, so this updater does not keep the player from being garbage collected.
    */
   public final WeakReference playerRef;
   public final Handler handler;
   public final ObservableProperty intervalProperty;
   public boolean active;
   public static final KProperty[] delegates = new KProperty[]{Reflection.factory.property0(new PropertyRef("interval", 0, "getInterval()J", PlayerTimeUpdater.class))};

   public PlayerTimeUpdater(VideoPlayer player) {
      this.playerRef = new WeakReference(player);
      this.handler = new Handler(Looper.getMainLooper());
      Long initialInterval = Long.valueOf(0L);
      ChangeCallback callback = new ChangeCallback(3, this);
      this.intervalProperty = new ObservableProperty(initialInterval, callback);
   }

   public final long getInterval() {
      KProperty property = delegates[0];
      return ((Number)this.intervalProperty.value).longValue();
   }

   public final void scheduleUpdate() {
      // An interval of zero (the initial value) or below posts nothing; with 500, the runnable
      // runs about 500 ms later.
      if (this.getInterval() <= 0L) {
         return;
      }
      IndexedAction action = new IndexedAction(11, this);
      IndexedRunnable runnable = new IndexedRunnable(5, action);
      long interval = this.getInterval();
      this.handler.postDelayed(runnable, interval);
   }

}
