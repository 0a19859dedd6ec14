package unnamed

/** Errors raised with a message built around a value. */
object Exceptions {
  /** Throws "$prefix$value$suffix", e.g. "Couldn't find view <view> in local views table!". */
  @JvmStatic
  fun fail(value: Any?, suffix: String, prefix: String): Nothing = throw Error(prefix + value + suffix)
}
