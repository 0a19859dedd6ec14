/*
 * One static, insertion-ordered set shared by every user of the class; duplicate entries are
 * dropped.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class RegisteredSet {
    public static final LinkedHashSet entries = new LinkedHashSet<>();
}
