/*
 * Declares one call that runs a named block with a continuation frame.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface CoroutineInvoker {
   Object invokeWith(String name, Function1 block, ContinuationFrame continuation);
}
