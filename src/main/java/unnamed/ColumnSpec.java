/*
 * Holds the given key and value lists as passed in, with extras set to an empty immutable list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ColumnSpec {
    public final List extras;
    public final List keys;
    public final List values;

    public ColumnSpec(ArrayList keys, ArrayList values) {
        this.keys = keys;
        this.values = values;
        this.extras = java.util.Collections.emptyList();
    }
}
