/*
 * Internal exception that passes a module host and message straight to HostException.
 */
package unnamed

internal class SafeMessageException(
    host: ModuleHost,
    message: String
) : HostException(host, message)
