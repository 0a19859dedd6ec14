/*
 * Interface for an object that exposes a name and a set of entries.
 */
package unnamed;

import java.util.Set;

public interface NamedEntrySet {
    Set getEntries();

    String getName();
}
