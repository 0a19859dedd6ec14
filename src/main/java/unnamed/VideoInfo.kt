package unnamed

/** What TranscodeModule.probeVideo learns about an input: sizes in pixels, bitrate in bits/s. */
data class VideoInfo(
  val hasVideo: Boolean,
  val width: Int,
  val height: Int,
  val durationMs: Long,
  val bitrate: Long,
  val sizeBytes: Long,
  val hdr: Boolean,
  val frameRate: Float,
)
