/*
 * Lists the stream file formats, and each value doubles as the file extension.
 */
package expo.modules.audio

import expo.modules.kotlin.types.Enumerable

enum class AudioStreamFileFormat(
  val value: String
) : Enumerable {
  WAV("wav"),
  PCM("pcm");

  fun getFileExtension(): String = value
}
