package unnamed

import android.content.Context
import androidx.media3.transformer.Transformer
import expo.modules.kotlin.Promise
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One running IkpMediaTranscode.transcode call: its settings, its transformer and progress poll,
 * and the promise it settles. `hdrModes` lists the HDR modes to try, `hdrModeIndex` indexes it.
 */
class TranscodeJob(
  val id: String,
  val context: Context,
  val promise: Promise,
  val outputFile: File?,
  val bitrate: Int,
  val audioBitrate: Int,
  val hdrModes: List<Int>,
) {
  @Volatile
  var finished = false
  val cancelled = AtomicBoolean(false)
  var transformer: Transformer? = null
  var progressRunnable: Runnable? = null
  var hdrModeIndex = 0

  fun resolve(result: Map<String, Any?>) = promise.resolve(result)

  fun reject(code: String, message: String?, cause: Throwable?) = promise.reject(code, message, cause)
}
