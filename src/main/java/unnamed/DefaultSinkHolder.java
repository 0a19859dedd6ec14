/*
 * Exposes the shared DefaultDataSink instance as an interface constant, set when the interface
 * initializes.
 */
package unnamed;

public interface DefaultSinkHolder {
   DataSink DEFAULT_SINK = createDefaultSink();

   static DataSink createDefaultSink() {
      return DefaultDataSink.INSTANCE;
   }
}
