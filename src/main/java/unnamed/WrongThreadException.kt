/*
 * Coded exception whose message names the expected thread and the actual thread, with no cause.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class WrongThreadException(actualThread: String?, expectedThreadName: String?) :
   CodedException("Expected to run on $expectedThreadName thread, but was run on $actualThread", null)
