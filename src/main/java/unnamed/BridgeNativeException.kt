package unnamed

import com.facebook.react.bridge.JSApplicationCausedNativeException

/**
 * An exception class that represents a native exception that was caused by a JavaScript application.
 */
class BridgeNativeException : JSApplicationCausedNativeException {
    constructor(message: String?) : super(message)
    constructor(message: String?, throwable: Throwable?) : super(message, throwable)

    /**
     * Optional extra details; neither constructor sets it, so it stays null until assigned.
     */
    @JvmField
    var errorInfo: ErrorInfo? = null

}
