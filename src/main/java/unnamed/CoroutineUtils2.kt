package unnamed

object CoroutineUtils {
  /**
   * Applies the given [list] through [api], then runs every collected clean-up step,
   * continuing even if one of them throws.
   * Throws the first exception with all later ones attached as suppressed at the end.
   */
  @JvmStatic
  suspend fun forEachSafely(list: List<Any?>, api: StoreInitApi) {
    val cleanUps = ArrayList<suspend () -> Unit>()
    // cleanUps is handed to the transform, and its steps run only after updateData returns.
    api.updateData(MigrationTransform(list, cleanUps, null))

    var firstException: Throwable? = null
    cleanUps.forEach {
      try {
        it()
      } catch (th: Throwable) {
        // Copied to a local val so the captured var can be smart-cast to non-null.
        val current = firstException
        if (current == null) {
          firstException = th
        } else {
          current.addSuppressed(th)
        }
      }
    }
    firstException?.let {
      throw it
    }
  }

  /**
   * @return The boxed object type for a primitive type when [isShareable] is set,
   * otherwise [value] unchanged.
   */
  @JvmStatic
  fun toSerializableValue(value: Any, isShareable: Boolean): Any {
    if (isShareable) {
      // Unchecked cast: when isShareable is true, a value that is not a TypeDescriptor throws
      // ClassCastException.
      val type = value as TypeDescriptor
      if (type is PrimitiveTypeDescriptor) {
        val kind = type.kind
        if (kind != null) {
          val internalName = InternalClassName.fromQualifiedName(kind.wrapperName).internalName
          return ObjectTypeDescriptor(internalName)
        }
      }
    }
    return value
  }
}
