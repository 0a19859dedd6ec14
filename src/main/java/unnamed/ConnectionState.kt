package unnamed

/** The watch link's three flags; equal values mean no change to report. */
data class ConnectionState(val paired: Boolean, val installed: Boolean, val reachable: Boolean)
