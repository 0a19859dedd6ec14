/*
 * Holds listeners in insertion order; adding an equal listener twice keeps only one entry.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class ObservableSetBase extends ModuleHost {
   public final LinkedHashSet listeners;

   public ObservableSetBase() {
      this.listeners = new LinkedHashSet();
   }

   public void addListener(SetListener listener) {
      this.listeners.add(listener);
   }
}
