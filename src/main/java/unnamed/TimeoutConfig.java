/*
 * Snapshot of six timeout settings copied once from a RequestConfig; later changes to that config
 * are not seen here.
 */
package unnamed;

public final class TimeoutConfig {
   public final Long timeoutMs;
   public final Long connectTimeoutMs;
   public final Long readTimeoutMs;
   public final Long writeTimeoutMs;
   public final Long pingIntervalMs;
   public final Long maxAgeMs;

   public TimeoutConfig(RequestConfig config) {
      // Each cast keeps a null as null but throws ClassCastException if the field holds another
      // type.
      this.timeoutMs = (Long)config.timeoutMs;
      this.connectTimeoutMs = (Long)config.connectTimeoutMs;
      this.readTimeoutMs = (Long)config.readTimeoutMs;
      this.writeTimeoutMs = (Long)config.writeTimeoutMs;
      this.pingIntervalMs = (Long)config.pingIntervalMs;
      this.maxAgeMs = (Long)config.maxAgeMs;
   }
}
