/*
 * Exposes a module that probes a video and re-encodes it to an H.264/AAC MP4 in the app cache with
 * a Media3 Transformer, reporting progress as events. A transcode call probes the source, chooses
 * a downscale effect and a bitrate, registers a job in activeTranscodes under the caller's id,
 * then posts startTranscode to the main looper. The transformer listener, the cancel path and
 * OnDestroy all end the same job, and each returns early once the job is finished or cancelled.
 * While an export runs, a runnable stored on the job polls progress every 250 ms and is removed
 * whenever the job ends.
 */
package unnamed

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.media3.common.Effect
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.Presentation
import androidx.media3.transformer.AudioEncoderSettings
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.mediatranscode.TranscodeOptions
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

@OptIn(UnstableApi::class)
class TranscodeModule : Module() {
  /**
   * Start requests, cancel requests and progress polls are posted here so they run on the looper
   * the transformer is built with.
   */
  val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Jobs keyed by the caller's id, from registration until completion, export error, start failure
   * or a cancel request; a concurrent map because both the function bodies and main-looper
   * callbacks modify it.
   */
  val activeTranscodes = ConcurrentHashMap<String, TranscodeJob>()

  /**
   * Carries the promise error code with the message, so probeVideo failures can be handed to
   * promise.reject unchanged.
   */
  class TranscodeException(val code: String, message: String, cause: Exception?) :
    Exception(message, cause)

  override fun definition() = ModuleDefinition {
    Name("IkpMediaTranscode")

    Events("onProgress")

    AsyncFunction("transcode") { source: String, options: TranscodeOptions, promise: Promise ->
      val context = appContext.reactContext
      if (context == null) {
        promise.reject("E_TRANSCODE_FAILED", "Missing React context.", null)
        return@AsyncFunction
      }
      val sourceUri = Uri.parse(source)

      val info = try {
        probeVideo(context, sourceUri)
      } catch (error: TranscodeException) {
        promise.reject(error.code, error.message, error)
        return@AsyncFunction
      }
      if (!info.hasVideo) {
        promise.reject("E_UNSUPPORTED_FORMAT", "Input has no video track", null)
        return@AsyncFunction
      }

      val id = options.id
      val outFile = File(context.cacheDir, "transcode-$id.mp4")

      val maxShortSide = options.maxResolution.toInt()
      // Example: with maxResolution 720, a 1920x1080 source has short side 1080 > 720, so it is
      // scaled to a short side of 720; a 1280x720 source is left alone. A value of 0 or less turns
      // downscaling off.
      val downscale = maxShortSide > 0 && min(info.width, info.height) > maxShortSide
      val videoEffects: List<Effect> = if (downscale) {
        listOf(Presentation.createForShortSide(maxShortSide))
      } else {
        emptyList()
      }

      // The caller's bitrate wins if positive, then the probed bitrate (reported or estimated from
      // the file size), otherwise Format.NO_VALUE leaves the bitrate unset.
      val targetBitrate = when {
        options.bitrate > 0 -> options.bitrate.toInt()
        info.bitrate > 0L -> info.bitrate.toInt()
        else -> Format.NO_VALUE
      }

      // Audio is requested at a fixed 128 kbit/s, and HDR is kept as HDR whatever the probe
      // reported.
      val job = TranscodeJob(
        id = id,
        context = context,
        promise = promise,
        outputFile = outFile,
        bitrate = targetBitrate,
        audioBitrate = 128_000,
        hdrModes = listOf(Composition.HDR_MODE_KEEP_HDR),
      )

      // The job is registered before the start is posted, so a cancel that arrives in between can
      // still find it. An id that is still in use by a running job is refused.
      if (activeTranscodes.putIfAbsent(id, job) != null) {
        promise.reject("E_BUSY", "A transcode with id '$id' is already running", null)
        return@AsyncFunction
      }
      // The transformer is bound to the main looper, so it is started from there.
      mainHandler.post { startTranscode(job, sourceUri, videoEffects, downscale) }
    }

    // Removes the job at once, so its id is free for a new transcode, and posts the actual cancel
    // to the main looper; an unknown or already removed id is ignored.
    AsyncFunction("cancel") { id: String ->
      val job = activeTranscodes.remove(id)
      if (job != null) {
        mainHandler.post { cancelTranscode(this@TranscodeModule, job) }
      }
    }

    // Cancels each registered job directly on the calling thread, then clears the map, because
    // cancelTranscode does not remove jobs itself.
    OnDestroy {
      for (job in activeTranscodes.values) {
        cancelTranscode(this@TranscodeModule, job)
      }
      activeTranscodes.clear()
    }
  }

  fun sendProgress(id: String, progress: Double) {
    sendEvent("onProgress", mapOf("id" to id, "progress" to progress))
  }

  /**
   * Both steps are needed: the poll reschedules itself only while job.progressRunnable is set, so
   * clearing the field also stops a poll that is already running.
   */
  fun removeProgressCallback(job: TranscodeJob) {
    job.progressRunnable?.let { progressRunnable ->
      mainHandler.removeCallbacks(progressRunnable)
    }
    job.progressRunnable = null
  }

  fun startTranscode(
    job: TranscodeJob,
    sourceUri: Uri,
    videoEffects: List<Effect>,
    downscaled: Boolean,
  ) {
    // Drops a start that was posted before a cancel or a finish reached the job.
    if (job.finished || job.cancelled.get()) return
    val output = job.outputFile ?: return
    // Deletes the output left by an earlier run with the same id before the export writes to that
    // path.
    if (output.exists()) {
      output.delete()
    }

    // With fallback enabled, the factory may change the requested bitrates or format when the
    // device encoder cannot meet them.
    val encoderFactory = DefaultEncoderFactory.Builder(job.context)
      .setRequestedVideoEncoderSettings(
        VideoEncoderSettings.Builder()
          .setBitrate(job.bitrate)
          .build(),
      )
      .setRequestedAudioEncoderSettings(
        AudioEncoderSettings.Builder()
          .setBitrate(job.audioBitrate)
          .build(),
      )
      .setEnableFallback(true)
      .build()

    val listener = object : Transformer.Listener {
      // The job is marked finished first, so a later poll or cancel sees it as ended. The promise
      // resolves with the file URI, the exported size and whether a downscale was applied.
      override fun onCompleted(composition: Composition, exportResult: ExportResult) {
        if (job.finished || job.cancelled.get()) return
        job.finished = true
        removeProgressCallback(job)
        job.transformer = null
        activeTranscodes.remove(job.id)
        job.resolve(
          mapOf(
            "id" to job.id,
            "uri" to Uri.fromFile(output).toString(),
            "size" to exportResult.fileSizeBytes,
            "downscaled" to downscaled,
          ),
        )
      }

      override fun onError(
        composition: Composition,
        exportResult: ExportResult,
        exportException: ExportException,
      ) {
        if (job.finished || job.cancelled.get()) return
        job.finished = true
        removeProgressCallback(job)
        job.transformer = null
        output.delete()
        activeTranscodes.remove(job.id)
        // Example: ERROR_CODE_IO_FILE_NOT_FOUND maps to E_INPUT_UNREADABLE, while any code outside
        // INPUT_ERROR_CODES, such as an encoder failure, maps to E_TRANSCODE_FAILED.
        val code = if (exportException.errorCode in INPUT_ERROR_CODES) {
          "E_INPUT_UNREADABLE"
        } else {
          "E_TRANSCODE_FAILED"
        }
        job.reject(code, exportException.message ?: "Transcode failed", exportException)
      }
    }

    try {
      // The main looper is set so that listener callbacks run on the same thread as this method
      // and the progress poll.
      val transformer = Transformer.Builder(job.context)
        .setLooper(Looper.getMainLooper())
        .setVideoMimeType(MimeTypes.VIDEO_H264)
        .setAudioMimeType(MimeTypes.AUDIO_AAC)
        .setEncoderFactory(encoderFactory)
        .addListener(listener)
        .build()

      val editedMediaItem = EditedMediaItem.Builder(MediaItem.fromUri(sourceUri))
        .setEffects(Effects(emptyList(), videoEffects))
        .build()
      val sequence = EditedMediaItemSequence.Builder(editedMediaItem).build()
      val composition = Composition.Builder(sequence)
        .setHdrMode(job.hdrModes[job.hdrModeIndex])
        .build()

      // Stored before start so that a cancel arriving during the export can reach the transformer.
      job.transformer = transformer
      transformer.start(composition, output.absolutePath)

      // Clears any earlier poll so the job never has two polls running.
      removeProgressCallback(job)
      // Polls the transformer every 250 ms and reports progress until the job ends.
      val progressRunnable = Runnable {
        if (job.finished || job.cancelled.get()) return@Runnable
        val progressHolder = ProgressHolder()
        val state = job.transformer?.getProgress(progressHolder) ?: return@Runnable
        if (state == Transformer.PROGRESS_STATE_AVAILABLE) {
          // Progress comes as a percentage, so 37 is sent as 0.37, clamped to the range 0 to 1.
          sendProgress(job.id, (progressHolder.progress / 100.0).coerceIn(0.0, 1.0))
        }
        // Reschedules through the job field rather than the runnable itself, so clearing the field
        // ends the loop.
        job.progressRunnable?.let { mainHandler.postDelayed(it, 250L) }
      }
      job.progressRunnable = progressRunnable
      mainHandler.postDelayed(progressRunnable, 250L)
    } catch (error: Exception) {
      // The builder or start threw, so no listener callback will clean up; the job is removed and
      // the partial output deleted here.
      job.transformer = null
      output.delete()
      activeTranscodes.remove(job.id)
      val message = error.message ?: error.javaClass.simpleName
      job.reject("E_TRANSCODE_FAILED", "Could not start the transcoder: $message", error)
    }
  }

  companion object {
    // Export error codes that point at the input rather than at the transcode itself.
    @JvmField
    val INPUT_ERROR_CODES: Set<Int> = setOf(
      ExportException.ERROR_CODE_IO_UNSPECIFIED,
      ExportException.ERROR_CODE_IO_FILE_NOT_FOUND,
      ExportException.ERROR_CODE_IO_NO_PERMISSION,
      ExportException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE,
    )

    /**
     * getAndSet checks and marks the job in one step, so a second cancel of the same job returns
     * early, and a finished job is never cancelled. A throwing Transformer.cancel is only logged,
     * so cleanup and the E_CANCELLED rejection still happen.
     */
    @JvmStatic
    fun cancelTranscode(module: TranscodeModule, job: TranscodeJob) {
      if (job.finished || job.cancelled.getAndSet(true)) return
      module.removeProgressCallback(job)
      try {
        job.transformer?.cancel()
      } catch (error: Exception) {
        Log.w("IkpMediaTranscode", "Transformer.cancel threw", error)
      }
      job.transformer = null
      job.outputFile?.delete()
      job.reject("E_CANCELLED", "Transcode cancelled", null)
    }

    /**
     * Makes two passes: MediaMetadataRetriever reads every field and throws coded errors when it
     * cannot open the input, then MediaExtractor inspects the first video track and its failures
     * are only logged. After that the file size is measured, a missing bitrate is estimated, and
     * width and height are swapped for rotated video.
     */
    @JvmStatic
    @Throws(TranscodeException::class)
    fun probeVideo(context: Context, uri: Uri): VideoInfo {
      // Only file URIs get this existence check, so a missing file reports E_INPUT_NOT_FOUND
      // instead of the format error that setDataSource would raise.
      if (uri.scheme == "file") {
        val path = uri.path
        if (path == null || !File(path).exists()) {
          throw TranscodeException("E_INPUT_NOT_FOUND", "No file at '$uri'", null)
        }
      }

      var hasVideo = false
      var width = 0
      var height = 0
      var rotation = 0
      var durationMillis = 0L
      var bitrate = 0L
      var hdr = false
      var frameRate = 0f

      val retriever = MediaMetadataRetriever()
      try {
        try {
          retriever.setDataSource(context, uri)
        } catch (error: SecurityException) {
          throw TranscodeException("E_INPUT_UNREADABLE", "No permission to read '$uri'", error)
        } catch (error: Exception) {
          val message = error.message ?: error.javaClass.simpleName
          throw TranscodeException("E_UNSUPPORTED_FORMAT", "Not a readable video: $message", error)
        }
        // Missing or unparsable metadata leaves the field at 0 or false.
        hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes"
        width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
          ?.toIntOrNull() ?: 0
        height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
          ?.toIntOrNull() ?: 0
        rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
          ?.toIntOrNull() ?: 0
        durationMillis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
          ?.toLongOrNull() ?: 0L
        bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
          ?.toLongOrNull() ?: 0L
        // The color transfer key is read only on API 30 and above; PQ (ST2084) and HLG transfers
        // count as HDR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          val transfer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER)
            ?.toIntOrNull()
          hdr = transfer == MediaFormat.COLOR_TRANSFER_ST2084 || transfer == MediaFormat.COLOR_TRANSFER_HLG
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && durationMillis > 0L) {
          val frameCount = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
            ?.toLongOrNull() ?: 0L
          if (frameCount > 0L) {
            // Example: 900 frames over 30000 ms gives 900 * 1000 / 30000 = 30 fps; the duration
            // check above prevents division by zero.
            frameRate = frameCount * 1000f / durationMillis
          }
        }
      } finally {
        try {
          retriever.release()
        } catch (ignored: Exception) {
          // Release failures are not relevant to the probe result.
        }
      }

      // The extractor refines the retriever's answers from the first video track.
      val extractor = MediaExtractor()
      try {
        extractor.setDataSource(context, uri, null)
        // Only the first track with a video MIME type is inspected, because the loop breaks after
        // it.
        for (index in 0 until extractor.trackCount) {
          val format = extractor.getTrackFormat(index)
          val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
          if (!mime.startsWith("video/")) continue
          hasVideo = true
          // A Dolby Vision track counts as HDR even without a transfer key.
          if (mime == MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION) {
            hdr = true
          }
          if (format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
            val transfer = format.getInteger(MediaFormat.KEY_COLOR_TRANSFER)
            if (transfer == MediaFormat.COLOR_TRANSFER_ST2084 || transfer == MediaFormat.COLOR_TRANSFER_HLG) {
              hdr = true
            }
          }
          if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            // The frame rate may be stored as an int or a float, so the int is tried first, then
            // the float, then 0; a non-positive result keeps the retriever's estimate.
            val trackFrameRate = try {
              format.getInteger(MediaFormat.KEY_FRAME_RATE).toFloat()
            } catch (error: Exception) {
              try {
                format.getFloat(MediaFormat.KEY_FRAME_RATE)
              } catch (ignored: Exception) {
                0f
              }
            }
            if (trackFrameRate > 0f) {
              frameRate = trackFrameRate
            }
          }
          // The track's dimensions are used only when the retriever gave none.
          if (width <= 0 || height <= 0) {
            width = try {
              if (format.containsKey(MediaFormat.KEY_WIDTH)) format.getInteger(MediaFormat.KEY_WIDTH) else 0
            } catch (ignored: Exception) {
              0
            }
            height = try {
              if (format.containsKey(MediaFormat.KEY_HEIGHT)) format.getInteger(MediaFormat.KEY_HEIGHT) else 0
            } catch (ignored: Exception) {
              0
            }
          }
          break
        }
      } catch (error: Exception) {
        Log.w(
          "IkpMediaTranscode",
          "MediaExtractor could not open the input; using MediaMetadataRetriever answers only",
          error,
        )
      } finally {
        try {
          extractor.release()
        } catch (ignored: Exception) {
          // Release failures are not relevant to the probe result.
        }
      }

      // -1 means unknown; it also stays unknown for schemes other than file and content.
      var fileSize = -1L
      try {
        when (uri.scheme) {
          "file" -> {
            val path = uri.path
            if (path != null) {
              fileSize = File(path).length()
            }
          }
          "content" -> {
            val descriptor = context.contentResolver.openAssetFileDescriptor(uri, "r")
            if (descriptor != null) {
              fileSize = descriptor.use { it.length }
            }
          }
        }
      } catch (ignored: Exception) {
        // The size stays unknown.
      }

      // Estimate the bitrate from size and duration when the container does not report it.
      if (bitrate <= 0L && fileSize > 0L && durationMillis > 0L) {
        // Bytes times 8000 over milliseconds gives bits per second: 12,000,000 bytes over 60,000
        // ms gives 1,600,000 bit/s.
        bitrate = 8000L * fileSize / durationMillis
      }

      // Rotations of 90 or 270 swap the stored dimensions, so a 1920x1080 stream rotated by 90 is
      // reported as 1080x1920.
      val rotated = rotation % 180 != 0
      return VideoInfo(
        hasVideo,
        if (rotated) height else width,
        if (rotated) width else height,
        durationMillis,
        bitrate,
        fileSize,
        hdr,
        frameRate,
      )
    }
  }
}
