/*
 * Wraps an upstream flow so that a trailing block runs once collection ends: on failure through a
 * ThrowingCollector, on success through a SafeCollector bound to the current coroutine context.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CatchingFlow<T : Any>(
  private val upstream: Flow<T>,
  private val catchBlock: suspend FlowCollector<T>.(Throwable?) -> Unit
) : Flow<T> {
  // Runs the block with the failure cause, or with null once upstream completes normally.
  override suspend fun collect(collector: FlowCollector<T>) {
    try {
      upstream.collect(collector)
    } catch (throwable: Throwable) {
      ThrowingCollector(throwable).invokeSafely(catchBlock, throwable)
      // The failure is rethrown after the block, so the caller still sees it.
      throw throwable
    }
    val safeCollector = SafeCollector(collector, coroutineContext)
    try {
      safeCollector.catchBlock(null)
    } finally {
      // Released in finally, so this happens even if the block throws.
      safeCollector.releaseIntercepted()
    }
  }
}
