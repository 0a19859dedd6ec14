/*
 * Subclass of androidx.lifecycle.b that exposes both its empty and its initial-value constructor.
 */
package unnamed;

public class ObservableValue extends androidx.lifecycle.b {
   public ObservableValue() {
   }

   public ObservableValue(Object value) {
      super(value);
   }
}
