/*
 * Wraps a libVLC player in a native view. setSource tears down any previous player, builds a new
 * LibVLC and MediaPlayer that render into the view's own SurfaceView, and starts playback. The
 * prop setters store their values in fields, and applyPlayback pushes rate, volume and sizing onto
 * whatever player exists, so values set before a source arrives take effect once it does. Player
 * events become onLoad, onProgress, onBuffering, onEnd and onError events. release frees
 * everything when the source changes or the view leaves its window.
 */
package expo.modules.vlcplayer

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import android.view.ViewGroup
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.EventDispatcher
import expo.modules.kotlin.views.ExpoView
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import kotlin.math.roundToInt

/**
 * The VlcPlayer native view: plays its source through libVLC on a surface of its own. The player
 * starts playing with the media loaded, as the module reads a null `paused`, and fits the video in the
 * view ("contain") until a resize mode is given.
 */
class VlcPlayerView(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  private val onLoad by EventDispatcher<Map<String, Any?>>()
  private val onProgress by EventDispatcher<Map<String, Any?>>()
  private val onEnd by EventDispatcher<Map<String, Any?>>()
  private val onError by EventDispatcher<Map<String, Any?>>()
  private val onBuffering by EventDispatcher<Map<String, Any?>>()

  private val videoView = SurfaceView(context)
  private var libVLC: LibVLC? = null
  private var player: MediaPlayer? = null
  /**
   * Set on the first Playing event of each source and cleared by release, so onLoad fires once per
   * source.
   */
  private var loaded = false
  /**
   * The requested pause state is kept even without a player, so a later source honours it.
   */
  private var paused = false
  private var rate = 1.0
  private var volume = 1.0
  private var muted = false
  private var resizeMode = "contain"

  init {
    addView(videoView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
  }

  fun setSource(source: VlcSource?) {
    release()
    // A null source or an empty uri leaves the view with no player once release has run.
    val uri = source?.uri?.takeIf { it.isNotEmpty() } ?: return
    val vlc = LibVLC(context)
    val mediaPlayer = MediaPlayer(vlc)
    libVLC = vlc
    player = mediaPlayer
    // The listener captures this exact player, which onPlayerEvent compares with the current one.
    mediaPlayer.setEventListener { event -> onPlayerEvent(mediaPlayer, event) }
    mediaPlayer.vlcVout.setVideoView(videoView)
    mediaPlayer.vlcVout.attachViews()
    val media = Media(vlc, Uri.parse(uri))
    mediaPlayer.media = media
    // Only the local reference is dropped here, after the player has been given the media.
    media.release()
    // Stored rate, volume and resize mode are applied before play, so a new player starts with the
    // current props.
    applyPlayback()
    // The media is opened by playing it; a paused view pauses again once it is loaded.
    mediaPlayer.play()
  }

  fun setPaused(paused: Boolean) {
    this.paused = paused
    val mediaPlayer = player ?: return
    if (paused) {
      mediaPlayer.pause()
    } else if (!mediaPlayer.isPlaying) {
      mediaPlayer.play()
    }
  }

  fun setRate(rate: Double) {
    this.rate = rate
    applyPlayback()
  }

  fun setVolume(volume: Double) {
    this.volume = volume
    applyPlayback()
  }

  fun setMuted(muted: Boolean) {
    this.muted = muted
    applyPlayback()
  }

  fun setResizeMode(resizeMode: String?) {
    this.resizeMode = resizeMode ?: "contain"
    applyPlayback()
  }

  /** Moves playback to `time` milliseconds. */
  fun seek(time: Long) {
    // Does nothing when there is no player.
    player?.time = time
  }

  private fun applyPlayback() {
    val mediaPlayer = player ?: return
    // Volume example: 0.5 gives 50, and 3.0 gives 300, which is clamped to 200; muted gives 0
    // whatever the volume is.
    mediaPlayer.rate = rate.toFloat()
    // libVLC's volume is a percentage (0-100, up to 200 amplified).
    mediaPlayer.volume = if (muted) 0 else (volume * 100).roundToInt().coerceIn(0, 200)
    when (resizeMode) {
      "stretch" -> {
        // Stretch forces the view's own shape, e.g. "1080:600", while scale 0 lets libVLC fit that
        // shape to the surface; with no size yet it falls back to the video's own aspect.
        mediaPlayer.aspectRatio = if (width > 0 && height > 0) "$width:$height" else null
        mediaPlayer.scale = 0f
      }
      "none", "center" -> {
        mediaPlayer.aspectRatio = null
        // Scale 1 draws the video at its own pixel size.
        mediaPlayer.scale = 1f
      }
      "cover" -> {
        val track = mediaPlayer.currentVideoTrack
        mediaPlayer.aspectRatio = null
        mediaPlayer.scale = if (track != null && track.width > 0 && track.height > 0 && width > 0 && height > 0) {
          // The larger ratio makes the video fill the view. A 1920x1080 track in a 1080x1080 view
          // gives max(0.5625, 1.0) = 1.0, so the height fills the view and the width overflows.
          // With no track or size yet, scale falls back to fit until Vout or onSizeChanged
          // reapplies it.
          maxOf(width.toFloat() / track.width, height.toFloat() / track.height)
        } else {
          0f
        }
      }
      else -> {
        // contain: the best fit, the whole video visible.
        mediaPlayer.aspectRatio = null
        mediaPlayer.scale = 0f
      }
    }
  }

  private fun onPlayerEvent(mediaPlayer: MediaPlayer, event: MediaPlayer.Event) {
    // Drops events from a player that release has already replaced.
    if (mediaPlayer !== player) return
    when (event.type) {
      MediaPlayer.Event.Playing -> {
        if (!loaded) {
          loaded = true
          onLoad(mapOf("duration" to mediaPlayer.length.toDouble(), "seekable" to mediaPlayer.isSeekable))
        }
        // A paused view pauses here, after the opening play in setSource.
        if (paused) mediaPlayer.pause()
      }
      MediaPlayer.Event.TimeChanged ->
        onProgress(mapOf("currentTime" to event.timeChanged.toDouble(), "duration" to mediaPlayer.length.toDouble()))
      MediaPlayer.Event.Buffering -> onBuffering(mapOf("buffering" to event.buffering.toDouble()))
      // Sizing is reapplied when the video output changes, since cover needs the track's size.
      MediaPlayer.Event.Vout -> applyPlayback()
      MediaPlayer.Event.EndReached -> onEnd(mapOf<String, Any?>())
      MediaPlayer.Event.EncounteredError -> onError(mapOf("error" to "Could not play ${mediaPlayer.media?.uri}"))
    }
  }

  /**
   * The listener is removed first so stop emits no events into this view; the surface is detached
   * before the player and LibVLC are freed.
   */
  private fun release() {
    player?.let { mediaPlayer ->
      mediaPlayer.setEventListener(null)
      mediaPlayer.stop()
      mediaPlayer.vlcVout.detachViews()
      mediaPlayer.release()
    }
    libVLC?.release()
    player = null
    libVLC = null
    loaded = false
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Reapplied because stretch and cover depend on the view's width and height.
    applyPlayback()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Leaving the window frees the player; setting a source again builds a new one.
    release()
  }
}
