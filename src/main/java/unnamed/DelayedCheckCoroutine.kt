package unnamed

import kotlinx.coroutines.delay

// Selector 0 waits for the configured delay; any other selector reports whether the given count is positive.
class DelayedCheckCoroutine(@JvmField val selector: Int) : suspend (Any?) -> Any? {

   override suspend fun invoke(p1: Any?): Any? = when(selector){
      0 -> {
         // delay takes milliseconds; a non-positive wr0.j returns without suspending.
         delay(wr0.j)
         Unit
      }
      else -> (p1 as Number).toInt() > 0
   }

}
