/*
 * When notified, sets up the activity's AppCompat delegate in order: install its view factory,
 * consume the state saved under androidx:appcompat, then run the delegate's onCreate.
 */
package unnamed;

public final class AppCompatSavedStateProvider implements ResultListener {
   public final CompatActivity activity;

   public AppCompatSavedStateProvider(CompatActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(ActivityWatcher watcher) {
      CompatActivity activity = this.activity;
      CompatDelegate delegate = activity.getDelegate();
      delegate.installViewFactory();
      activity.getSavedStateRegistry().consumeRestoredState("androidx:appcompat");
      delegate.onCreate();
   }
}
