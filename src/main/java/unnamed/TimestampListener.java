/*
 * Receives a timestamp together with its TimestampInfo.
 */
package unnamed;

public interface TimestampListener {
   void onTimestamp(long timestamp, TimestampInfo info);
}
