/*
 * Exception carrying a PrinterFailure; the failure's message becomes the exception's message.
 */
package unnamed

class PrinterException(@JvmField val failure: PrinterFailure) : Exception(failure.message)
