/*
 * Single-method callback that takes its arguments as one list and returns a result.
 */
package unnamed;

import java.util.List;

public interface Invoker {
    Object call(List list);
}
