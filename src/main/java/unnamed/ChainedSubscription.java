/*
 * Records a value once and then updates each registered dependent. Its kind is set from the type
 * of the LayoutRun it observes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class ChainedSubscription extends ResolvableNode {
    public int counter;

    public ChainedSubscription(LayoutRun obs) {
        super(obs);

        // kind becomes 2 for a PrimaryLayoutRun and 3 for any other LayoutRun.
        if (obs instanceof PrimaryLayoutRun) {
            this.kind = 2;
        } else {
            this.kind = 3;
        }
    }

    @Override
    public final void resolve(int item) {
        // Only the first call takes effect. Later calls leave value and dependents untouched.
        if (!this.resolved) {
            this.resolved = true;
            this.value = item;
            Iterator iterator = ((ArrayList) this.dependents).iterator();
            while (iterator.hasNext()) {
                Dependent dependent = (Dependent) iterator.next();
                // each dependent is updated with itself as the source
                dependent.update(dependent);
            }
        }
    }
}
