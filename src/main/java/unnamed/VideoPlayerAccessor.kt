/*
 * Reads or writes one property of the VideoPlayer passed as args[0], choosing the property by the
 * selector fixed at construction. Selectors 0 to 17 are reads, and 18 to 28 and every other value
 * are writes that take the new value from args[1] and return Unit. Several writes store the value
 * on the player first and then launch a coroutine on the scope from A1(), so the field is already
 * set when the launch happens. Each branch casts its arguments directly, so an argument of the
 * wrong type throws ClassCastException.
 */
package unnamed

import expo.modules.video.enums.AudioMixingMode
import expo.modules.video.player.VideoPlayer
import expo.modules.video.records.BufferOptions
import expo.modules.video.records.ScrubbingModeOptions
import expo.modules.video.records.SeekTolerance
import kotlinx.coroutines.launch

// Getters and setters of VideoPlayer properties picked by [selector]; args[0] is the player, args[1] the new value.
class VideoPlayerAccessor(@JvmField val selector: Int) : Function1<Array<Any?>, Any?> {

   override fun invoke(args: Array<Any?>): Any? = when(selector){
      0 -> (args[0] as VideoPlayer).G0
      1 -> (args[0] as VideoPlayer).H0
      2 -> (args[0] as VideoPlayer).D0
      3 -> (args[0] as VideoPlayer).M1()
      4 -> (args[0] as VideoPlayer).F0
      5 -> (args[0] as VideoPlayer).N0
      6 -> {
         // The cast still runs, so an argument that is not a player throws before false is
         // returned.
         args[0] as VideoPlayer
         false
      }
      // Divides the value from y0.a() by 1000 as a Double, so 2500 becomes 2.5.
      7 -> (args[0] as VideoPlayer).y0.a().toDouble().div(1000)
      8 -> (args[0] as VideoPlayer).O0
      9 -> (args[0] as VideoPlayer).V0.r
      10 -> (args[0] as VideoPlayer).R0
      11 -> (args[0] as VideoPlayer).S0
      12 -> (args[0] as VideoPlayer).L1()
      13 -> (args[0] as VideoPlayer).N1()
      14 -> (args[0] as VideoPlayer).T0
      15 -> (args[0] as VideoPlayer).Q0
      16 -> (args[0] as VideoPlayer).U0
      17 -> (args[0] as VideoPlayer).Z.Y
      18 -> {
         val floatValue = args[1] as Float
         val player = args[0] as VideoPlayer
         // When G0 is set, je6 gets 1.0 as its second value in place of the given float; its first
         // value is always the given float.
         val value = if(player.G0) 1.0f else floatValue
         player.M0.a(VideoPlayer.Y0[5], je6(floatValue, value))
         Unit
      }
      19 -> {
         val booleanValue = args[1] as Boolean
         val player = args[0] as VideoPlayer
         player.G0 = booleanValue
         // Because of the ?. calls, if A1() or its h is null, G0 is still updated but no coroutine
         // starts.
         player.A1()?.h?.launch(block = lq(player, null, 15))
         Unit
      }
      20 -> {
         val booleanValue = args[1] as Boolean
         val player = args[0] as VideoPlayer
         player.H0 = booleanValue
         // pc9 receives the new value directly as well as the player.
         player.A1()?.h?.launch(block = pc9(player, booleanValue, null, 2))
         Unit
      }
      21 -> {
         val booleanValue = args[1] as Boolean
         val player = args[0] as VideoPlayer
         player.F0 = booleanValue
         // U1 runs only when the flag is turned on; turning it off just stores false.
         if (booleanValue) {
            player.U1()
         }
         Unit
      }
      22 -> {
         val options = args[1] as BufferOptions
         val player = args[0] as VideoPlayer
         player.N0 = options
         val loadControl = player.Y
         val preferredForwardBufferDuration = options.preferredForwardBufferDuration
         // Seconds become milliseconds, so 2.5 becomes 2500; a null duration falls back to 50000.
         val bufferMs = if (preferredForwardBufferDuration != null) {
            (preferredForwardBufferDuration.toDouble() * 1000.0).toLong()
         } else {
            50000L
         }
         // b and c both receive the same converted value.
         loadControl.b = g89.R(bufferMs)
         loadControl.c = g89.R(bufferMs)
         // A zero maxBufferBytes is stored as -1; any other value is narrowed to Int.
         val targetBufferBytes = if (options.maxBufferBytes == 0L) -1 else options.maxBufferBytes.toInt()
         loadControl.f = targetBufferBytes
         // The limit is copied into every state held in loadControl.i only when it is not -1.
         if (targetBufferBytes != -1) {
            for (state in loadControl.i.values) {
               state.b = loadControl.f
            }
         }
         loadControl.g = options.prioritizeTimeOverSizeThreshold
         // The buffer needed to start playback may not exceed the maximum buffer
         val minBufferMs = options.minBufferForPlayback * 1000.0
         val maxBufferUs = loadControl.c
         // c is divided by 1000 for the comparison: minBufferForPlayback 3 gives 3000.0, and if
         // c/1000 is 2000, the result is capped at 2000.
         val playbackBufferMs = if (minBufferMs > maxBufferUs / 1000L) {
            maxBufferUs / 1000L
         } else {
            (options.minBufferForPlayback * 1000.0).toLong()
         }
         loadControl.d = g89.R(playbackBufferMs)
         loadControl.e = g89.R(playbackBufferMs)
         // m() runs only after all of the fields above have been assigned.
         loadControl.m()
         Unit
      }
      23 -> {
         // The float is multiplied by 1000 and stored as a Long, so 1.5 becomes 1500.
         val floatValue = args[1] as Float
         (args[0] as VideoPlayer).y0.c.a(vc4.e[0], (floatValue * 1000).toLong())
         Unit
      }
      24 -> {
         val mode = args[1] as AudioMixingMode
         val player = args[0] as VideoPlayer
         // The old mode is read before it is overwritten, so xf6 receives both the new and the
         // previous mode.
         val oldMode = player.O0
         player.O0 = mode
         player.R1(xf6(mode, oldMode))
         Unit
      }
      25 -> {
         val booleanValue = args[1] as Boolean
         (args[0] as VideoPlayer).L0.a(VideoPlayer.Y0[4], booleanValue)
         Unit
      }
      26 -> {
         val enabled = args[1] as Boolean?
         val player = args[0] as VideoPlayer
         // A null argument counts as true.
         val booleanValue = enabled ?: true
         val state = player.V0
         val context = state.x as kj
         // ed9 gets 1 when enabled and 0 when disabled, and r is stored only after launch has been
         // called.
         if (booleanValue) {
            context.h.launch(block = ed9(state, null, 1))
         } else {
            context.h.launch(block = ed9(state, null, 0))
         }
         state.r = booleanValue
         Unit
      }
      27 -> {
         val tolerance = args[1] as SeekTolerance?
         val player = args[0] as VideoPlayer
         // A null tolerance is replaced by a default SeekTolerance before lq runs with 17.
         player.R0 = tolerance ?: SeekTolerance()
         player.A1()?.h?.launch(block = lq(player, null, 17))
         Unit
      }
      28 -> {
         val options = args[1] as ScrubbingModeOptions?
         val player = args[0] as VideoPlayer
         // As with selector 27, null is replaced by a default ScrubbingModeOptions before lq runs
         // with 16.
         player.S0 = options ?: ScrubbingModeOptions()
         player.A1()?.h?.launch(block = lq(player, null, 16))
         Unit
      }
      else -> {
         // Reached for any selector above 28 or below 0: it stores the float in C0 and then passes
         // it to T1.
         val floatValue = args[1] as Float
         val player = args[0] as VideoPlayer
         player.C0 = floatValue
         player.T1(floatValue)
         Unit
      }
   }

}
