/*
 * Dispatches on op to one of several bridge bodies: reading or writing AudioPlayer fields,
 * building a status Bundle or reading values from an AudioRecorder, driving or reading an
 * AudioStream, resolving a PendingPromise, returning the http.agent property, or computing a
 * name-based UUID. Each call receives its arguments packed in one array and casts each element to
 * the type its case expects, so a wrong type or a short array throws. Cases that only act return
 * Unit.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import expo.modules.audio.AudioPlayer
import expo.modules.audio.AudioRecorder
import expo.modules.audio.AudioStream
import expo.modules.audio.BaseAudioPlayer
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.UUID
import kotlin.math.log10

/**
 * Function bodies of several module definitions, selected by [op].
 * The call arguments arrive as an array.
 */
class AudioBridgeFunction(@JvmField val op: Int) : (Any?) -> Any? {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(input: Any?): Any? {
    val args = input as Array<Any?>
    when (op) {
      0 -> {
        return (args[0] as AudioPlayer).u0
      }
      1 -> {
        val player: BaseAudioPlayer = args[0] as AudioPlayer
        // A null second argument counts as false.
        val value = args[1] as Boolean? ?: false

        player.u0 = value
        // When the flag is true the helper is handed 0f; otherwise v0 is passed unchanged.
        AudioPlayerHelper.setVolume(
            player,
            if (value) 0f else player.v0
        )
        return Unit
      }
      2 -> {
        // Unlike case 1 there is no default, so a null flag fails the cast.
        val value = args[1] as Boolean

        (args[0] as AudioPlayer).F0 = value
        return Unit
      }
      3 -> {
        val player = args[0] as AudioPlayer
        // A null volume is forwarded as is.
        val value = args[1] as Float?

        AudioPlayerHelper.setVolume(
            player,
            value
        )
        return Unit
      }
      4 -> {
        val value = args[0] as AudioRecorder

        val permissionStatus = PermissionHelper.checkPermission(
            value.x,
            android.Manifest.permission.RECORD_AUDIO
        )

        val status = Bundle()
        // Only a check result of 0 fills real values; any other result gives canRecord and
        // isRecording false, zero duration and size, a null url and no metering key.
        if (permissionStatus == 0) {
            status.putBoolean(
                "canRecord",
                value.t0
            )
            status.putBoolean(
                "isRecording",
                value.x0
            )

            val durationMillis = value.F1()
            status.putLong(
                "durationMillis",
                durationMillis
            )
            status.putLong(
                "fileSize",
                value.X?.let { File(it).length() } ?: 0L
            )

            var metering: Double? = null
            // Metering is added only when Y is true, u0 is non-null and x0 is true; otherwise the
            // key is left out of the Bundle.
            if (value.Y) {
                val recorder = value.u0
                if (recorder != null && value.x0) {
                    var amplitude = 0

                    try {
                        // If this read throws, amplitude stays 0 and metering becomes -160.
                        amplitude = recorder.maxAmplitude
                    } catch (e: Exception) {
                        // ignore
                    }

                    // Converts to decibels relative to 32767: 32767 gives 0.0 and 3277 gives about
                    // -20.0, while 0 maps to -160 because log10(0) is negative infinity.
                    metering = if (amplitude == 0) -160.0 else 20 * log10(amplitude / 32767.0)
                }
            }

            metering?.let { status.putDouble("metering", it) }

            value.E1()?.let { status.putString("url", it) }
        } else {
            status.putBoolean(
                "canRecord",
                false
            )
            status.putBoolean("isRecording", false)
            status.putLong("durationMillis", 0L)
            status.putLong("fileSize", 0L)
            status.putString("url", null)
        }
        return status
      }
      5 -> {
        return (args[0] as AudioRecorder).v0
      }
      6 -> {
        val recorder = args[0] as AudioRecorder
        // Returns an empty string when X is null; otherwise it returns a file URI string built
        // from that path.
        return recorder.X?.let { Uri.fromFile(
            File(
                it
            )
        ).toString() } ?: ""
      }
      7 -> {
        return (args[0] as AudioRecorder).x0
      }
      8 -> {
        // Divides by 1000.0, so 2500 becomes 2.5.
        return (args[0] as AudioRecorder).F1() / 1000.0
      }
      9 -> {
        val stream = args[0] as AudioStream
        stream.E1()
        return Unit
      }
      10 -> {
        return (args[0] as AudioStream).y
      }
      11 -> {
        return (args[0] as AudioStream).t0
      }
      12 -> {
        return (args[0] as AudioStream).u0
      }
      13 -> {
        return (args[0] as AudioStream).v0
      }
      14 -> {
        val value = args[0] as PendingPromise

        value.resolve(null)
        return Unit
      }
      15 -> {
        return true
      }
      // The system property may be absent, in which case null is returned.
      28 -> {
        return System.getProperty("http.agent")
      }
      else -> {
        // Name-based (version 5) UUID from a namespace UUID and a name.
        val name = args[0] as String
        // Any op not listed above reaches this branch, with the name first and the namespace
        // second.
        val namespace = args[1] as String

        // A namespace that UUID.fromString rejects is rethrown as IllegalArgumentWrapper without
        // the original cause.
        val namespaceUuid = try {
            UUID.fromString(namespace)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentWrapper(
                "Namespace: `$namespace` is not a valid namespace. Namespace should be a valid UUID string",
                null
            )
        }

        val md = MessageDigest.getInstance("SHA-1")
        // The namespace is hashed first as 16 big-endian bytes, most significant long then least
        // significant, followed by the UTF-8 name, which is the order version 5 UUIDs use.
        md.update(
            ByteBuffer.wrap(ByteArray(16).also {
                with(ByteBuffer.wrap(it)) {
                    putLong(namespaceUuid.mostSignificantBits)
                    putLong(namespaceUuid.leastSignificantBits)
                }
            }).array()
        )

        // Only the first 16 of the 20 SHA-1 bytes are read, as two longs.
        return ByteBuffer.wrap(
              md.apply {
                  update(name.toByteArray(Charsets.UTF_8))
              }
              .digest()
              .also {
                   // Keeps the low four bits of byte 6 and sets the high nibble to 5, marking
                   // version 5; for example, 0xA3 becomes 0x53.
                   it[6] = (it[6].toInt() and 15 or 80).toByte()
                   // Keeps the low six bits of byte 8 and sets the top two bits to 10 for the
                   // variant; for example, 0xFF becomes 0xBF.
                   it[8] = (it[8].toInt() and 63 or 128).toByte()
              }
           ).let {
                      UUID(
                          it.getLong(),
                          it.getLong()
                      ).toString()
                  }

      }
    }
  }
}
