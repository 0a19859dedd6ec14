/*
 * Reports whether a named private SharedPreferences file holds any of the given keys, or any entry
 * at all when ALL_KEYS is passed, once the predicate accepts the value.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsKeyChecker(
  private val context: Context,
  private val name: String,
  keys: Set<String>,
  private val predicate: suspend (value: Any?) -> Boolean,
  val handler: PreferencesHandler
) {
  private val preferences: SharedPreferences by lazy {
    context.getSharedPreferences(name, Context.MODE_PRIVATE)
  }

  // ALL_KEYS means no explicit key set: every stored entry counts
  private val keys: Set<String>? = if (keys === ALL_KEYS) null else keys.toSet()

  /**
   * A rejected value returns false before preferences are touched; an empty key set always returns
   * false.
   */
  suspend fun hasStoredKeys(value: Any?): Boolean {
    if (!predicate(value)) {
      return false
    }

    return if (keys == null) {
      preferences.all.isNotEmpty()
    } else if (keys.isNotEmpty()) {
      keys.any { key -> preferences.contains(key) }
    } else {
      false
    }
  }
}
