/*
 * Exposes a native video view to JavaScript as VlcPlayer, mapping each prop to a setter on
 * VlcPlayerView and declaring five event names.
 */
package unnamed

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.vlcplayer.VlcPlayerView
import expo.modules.vlcplayer.VlcSource

class VlcPlayerModule : Module() {
    override fun definition() = ModuleDefinition {
        Name("VlcPlayer")

        View(VlcPlayerView::class) {
            Events("onLoad", "onProgress", "onEnd", "onError", "onBuffering")

            // Source and resize mode pass null straight through to the view.
            Prop("source") { view: VlcPlayerView, source: VlcSource? ->
                view.setSource(source)
            }

            // A null prop falls back to a default here: not paused, rate and volume 1.0, not
            // muted.
            Prop("paused") { view: VlcPlayerView, paused: Boolean? ->
                view.setPaused(paused ?: false)
            }

            Prop("rate") { view: VlcPlayerView, rate: Double? ->
                view.setRate(rate ?: 1.0)
            }

            Prop("volume") { view: VlcPlayerView, volume: Double? ->
                view.setVolume(volume ?: 1.0)
            }

            Prop("muted") { view: VlcPlayerView, muted: Boolean? ->
                view.setMuted(muted ?: false)
            }

            Prop("resizeMode") { view: VlcPlayerView, resizeMode: String? ->
                view.setResizeMode(resizeMode)
            }

            // toLong truncates toward zero, so a seek to 12.9 becomes 12.
            AsyncFunction("seek") { view: VlcPlayerView, time: Double ->
                view.seek(time.toLong())
            }
        }
    }
}
