package unnamed

internal class DetailedException(val details: ErrorDetails) : Exception(details.message)
