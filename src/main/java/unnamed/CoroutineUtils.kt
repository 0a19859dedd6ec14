/*
 * Provides two helpers: one runs a completion action and keeps the earlier cause when the action
 * itself fails, and one fills %s placeholders in order, appending any leftover arguments in
 * brackets and never failing on an argument whose toString throws.
 */
package unnamed

import java.util.logging.Level
import java.util.logging.Logger

/**
 * Runs [block] for [receiver] with [cause]; if it throws, [cause] is attached to the new error as suppressed.
 */
internal suspend fun runCoroutine(receiver: ValueCollector, block: CompletionAction, cause: Throwable?) {
    try {
        block.invoke(receiver, cause)
    } catch (e: Throwable) {
        // A null cause is skipped, and so is the same instance, because addSuppressed rejects an
        // exception suppressing itself.
        if (cause !== null && cause !== e) {
            e.addSuppressed(cause)
        }

        throw e
    }
}

public fun lenientFormat(template: String, vararg args: Any?): String {
    // The arguments are replaced in place by their string forms.
    @Suppress("UNCHECKED_CAST")
    val values = args as Array<Any?>
    var i = 0
    while (i < values.size) {
        val arg = values[i]
        var msg: String
        if (arg == null) {
            msg = "null"
        } else {
            try {
                msg = arg.toString()
            } catch (e: Exception) {
                // Only Exception is caught here; the argument then shows as its class name and
                // identity hash, and the failure is logged as a warning.
                val identityToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                val logger = Logger.getLogger("com.google.common.base.Strings")
                val level = Level.WARNING
                val logMessage = "Exception during lenientFormat for $identityToString"
                logger.logp(level, "com.google.common.base.Strings", "lenientToString", logMessage, e)
                msg = "<" + identityToString + " threw " + e.javaClass.name + ">"
            }
        }

        values[i] = msg
        ++i
    }

    val builder = StringBuilder(template.length + 16 * values.size)
    i = 0
    var templateStart = 0

    // Example: ("x=%s", 1, 2) appends "x=" and "1", finds no further %s and breaks with i=1, so
    // the tail adds " [2]", giving "x=1 [2]".
    while (i < values.size) {
        val placeholderStart = template.indexOf("%s", templateStart)
        if (placeholderStart == -1) {
            break
        }

        builder.append(template, templateStart, placeholderStart)
        builder.append(values[i])
        templateStart = placeholderStart + 2
        ++i
    }

    builder.append(template, templateStart, template.length)
    if (i < values.size) {
        builder.append(" [")
        builder.append(values[i])

        for (extra in i + 1 until values.size) {
            builder.append(", ")
            builder.append(values[extra])
        }

        builder.append(']')
    }

    return builder.toString()
}
