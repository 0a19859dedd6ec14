// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
package expo.modules.kotlin

import expo.modules.kotlin.exception.CodedException

/** The promise handed to an async function; settled once, as the JS side sees it. */
interface Promise {
  fun resolve(value: Any?)

  fun resolve() = resolve(null)

  fun reject(code: String, message: String?, cause: Throwable?)

  fun reject(exception: CodedException) = reject(exception.code, exception.message, exception.cause)
}
