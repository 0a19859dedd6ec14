/*
 * LiveData that launches a database computation on a coroutine each time it becomes active and
 * posts the result. Three atomic flags coordinate the work: pendingCompute marks that a fresh
 * result is needed and starts true, so the first activation computes; computing lets only one
 * coroutine run the query at a time; registered makes the invalidation observer register once. The
 * coroutine context is the database's transaction or query context in compatibility mode, and
 * IoDispatcher otherwise.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.sqlite.SQLiteConnection
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * A live data class which computes the value when it becomes active.
 */
class DatabaseLiveData<T>(
  private val database: RoomDatabase,
  private val observerHolder: ObserverHolder,
  private val inTransaction: Boolean,
  tableNames: Array<String>,
  private val computeFunction: (SQLiteConnection) -> T?
) : LiveData<T>() {
  private val tableObserver = TableObserver(tableNames, this)
  private val pendingCompute = AtomicBoolean(true)
  private val computing = AtomicBoolean(false)
  private val registered = AtomicBoolean(false)

  private val queryContext = when {
    database.inCompatibilityMode() -> if (inTransaction) database.transactionContext else database.queryContext
    else -> IoDispatcher
  }

  override fun onActive() {
    observerHolder.observers += this
    val scope = database.coroutineScope
    scope.launch(queryContext) { computeValue(this@DatabaseLiveData) }
  }

  override fun onInactive() {
    observerHolder.observers -= this
  }

  /**
   * Runs the query for as long as pendingCompute keeps being reset to true, then posts only the
   * last value. A caller that finds another computation in progress returns at once. The outer
   * loop repeats if the flag was set again after computing was released, so no request is left
   * without a computation.
   */
  private suspend fun <T> computeValue(ai: DatabaseLiveData<T>) {
    val noTxnPendingCompute = ai.pendingCompute
    val database = ai.database
    val computing = ai.computing
    if (ai.registered.compareAndSet(false, true)) {
      val invalidationTracker = database.invalidationTracker
      // The table observer is passed inside a WeakObserver, and triggers are synced only when
      // registration returns true.
      if (invalidationTracker.registerObserver(WeakObserver(invalidationTracker, ai.tableObserver))) {
        runBlockingTask { invalidationTracker.syncTriggers() }
      }
    }
    var computed: Boolean
    do {
      if (computing.compareAndSet(false, true)) {
        var value: T? = null
        computed = false
        try {
          while (noTxnPendingCompute.compareAndSet(true, false)) {
            computed = true
            try {
              value = performSuspending(database, true, ai.inTransaction, ai.computeFunction)
            } catch (exception: Exception) {
              throw RuntimeException("Exception while computing database live data.", exception)
            }
          }
          if (computed) {
            ai.postValue(value)
          }
        } finally {
          computing.set(false)
        }
      } else {
        computed = false
      }
    } while (computed && noTxnPendingCompute.get())
  }
}
