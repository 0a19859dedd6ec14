/*
 * Runnable that carries the arguments of one connectBeacon call. When run, it passes them on with
 * count cast to int and the callback wrapped in a PromiseWrapper.
 */
package unnamed;

public final class ResultDispatcher implements Runnable {
   public final BeaconModule target;
   public final String key;
   public final String tag;
   public final double count;
   public final Promise2 callback;

   public ResultDispatcher(BeaconModule target, String key, String tag, double count, Promise2 callback) {
      this.target = target;
      this.key = key;
      this.tag = tag;
      this.count = count;
      this.callback = callback;
   }

   @Override
   public final void run() {
      // The cast truncates toward zero, e.g. 3.9 becomes 3; NaN becomes 0, and values beyond int
      // range clamp to its limits.
      int count = (int) this.count;
      PromiseWrapper wrapper = new PromiseWrapper(0, this.callback);
      this.target.connectBeacon(this.key, this.tag, count, wrapper);
   }
}
