/*
 * Exception carrying a message and a character sequence, both passed to TextSequenceBase.
 */
package unnamed

class TextSequenceException(message: String, sequence: CharSequence) :
    TextSequenceBase(message, sequence)
