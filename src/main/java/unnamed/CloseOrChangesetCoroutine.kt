package unnamed

/**
 * Runs one session operation on [database]:
 * 0 = close, 1 = createChangeset, anything else = createInvertedChangeset.
 */
class CloseOrChangesetCoroutine(
  @JvmField val opcode: Int,
  @JvmField val transaction: DatabaseSession,
  @JvmField val database: DatabaseConnection
) : suspend () -> Any? {
  override suspend fun invoke(): Any? {
    return when (opcode) {
      // Close yields Unit, while the changeset branches return whatever their async call produces.
      0 -> {
        database.closeAsync(transaction)
        Unit
      }

      1 -> database.createChangesetAsync(transaction)

      else -> database.createInvertedChangesetAsync(transaction)
    }
  }
}
