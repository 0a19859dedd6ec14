package unnamed

import kotlin.jvm.internal.Ref

/**
 * Reads the stored value, runs the pending init tasks against it and returns the resulting
 * value together with its hash code and the current version.
 */
fun initializationBlock(
  store: StoreCore,
  initializer: StoreInitializer
): suspend () -> StoreData = {
  val updateLock: SuspendLock = SuspendLockImpl()
  val initializationComplete = Ref.BooleanRef()
  val currentData = Ref.ObjectRef<Any?>()
  currentData.element = store.readData(true).value
  val api = StoreInitApi(updateLock, initializationComplete, currentData, store)

  initializer.initTasks?.forEach {
    // Every task gets the same api and therefore shares currentData. Clearing initTasks afterwards
    // makes the tasks run only once.
    it(api)
  }
  initializer.initTasks = null

  updateLock.lock()
  try {
    // The flag is set while holding updateLock, the same lock handed to the api.
    initializationComplete.element = true
  } finally {
    updateLock.unlock(null)
  }

  val data = currentData.element
  StoreData(data?.hashCode() ?: 0, store.versionSource().getVersion(), data)
}
