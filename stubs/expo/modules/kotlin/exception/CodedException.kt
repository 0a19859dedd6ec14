// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
package expo.modules.kotlin.exception

/** An exception with a code that JS receives; the code defaults to ERR_ and the class name's words. */
open class CodedException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
  private var givenCode: String? = null

  constructor(code: String, message: String?, cause: Throwable?) : this(message, cause) {
    givenCode = code
  }

  constructor(cause: Throwable) : this(cause.message, cause)

  open val code: String
    get() = givenCode ?: inferCode(javaClass)

  companion object {
    fun inferCode(type: Class<*>): String {
      val name = type.simpleName.removeSuffix("Exception").ifEmpty { "Unknown" }
      return "ERR_" + name.replace(Regex("(?<=[a-z0-9])(?=[A-Z])"), "_").uppercase()
    }
  }
}
