/*
 * Adds a suspending extension on DatabaseLiveData that only calls its computeValue.
 */
package unnamed

internal suspend fun DatabaseLiveData<*>.restartCoroutine() {
  computeValue()
}
