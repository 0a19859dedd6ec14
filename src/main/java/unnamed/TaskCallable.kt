/*
 * Runs one of five jobs picked by kind, reading its inputs from three untyped constructor values.
 * Kind 0 loads an image from a staging area or a disk cache and honors a cancellation flag and
 * thread interrupts. Kinds 1 to 3 forward their values to an executor or to outside helpers. Any
 * other kind rebuilds a scheduled notification from stored bytes and passes it on with its
 * optional trigger. Nothing is shared between instances, so the caller must pair each kind with
 * values of the types its branch casts to.
 */
package unnamed

import android.os.Bundle
import androidx.work.impl.Processor
import app.notifee.core.Logger
import app.notifee.core.model.NotificationModel
import com.facebook.react.runtime.ReactHostImpl
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/** Callable that runs one of several tasks, chosen by [kind]. */
class TaskCallable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) :
    Callable<Any?> {
    override fun call(): Any? {
        // Each branch casts first, second and third itself, so a kind paired with the wrong values
        // fails with ClassCastException only when call runs.
        return when (kind) {
            0 -> {
                val cancelled = first as AtomicBoolean
                val diskCache = second as ImageDiskCache
                val cacheKey = third as ImageCacheKey
                // The flag is checked once, before any lookup, so a task cancelled while queued
                // does no cache work.
                if (cancelled.get()) throw CancellationException()
                var image = diskCache.stagingArea.get(cacheKey)
                val keyString = cacheKey.keyString
                if (image != null) {
                    ImageLog.logFormatted("Found image for %s in staging area", keyString, ImageDiskCache::class.java)
                } else {
                    ImageLog.logFormatted("Did not find image for %s in staging area", keyString, ImageDiskCache::class.java)
                    try {
                        // A missing entry returns null, just as a failed read does in the catch
                        // below.
                        val entry = diskCache.readFromDiskCache(cacheKey) ?: return null
                        // The reference is closed in finally whether or not CachedImage
                        // construction throws, so this method gives up its own hold on the buffer
                        // either way.
                        val bufferReference = BufferReference.of(entry.buffer as PooledBuffer)
                        image = try {
                            CachedImage(bufferReference)
                        } finally {
                            bufferReference.close()
                        }
                    } catch (e: Exception) {
                        // Any error from the disk read or from building the image is reported as a
                        // miss.
                        return null
                    }
                }
                // Thread.interrupted clears the interrupt flag, so the interrupt is passed on by
                // throwing, after the image is closed because it will not be returned.
                if (Thread.interrupted()) {
                    if (ImageLogDelegate.isLoggable(2)) {
                        ImageLogDelegate.log(
                            2,
                            ImageDiskCache::class.java.simpleName,
                            "Host thread was interrupted, decreasing reference count"
                        )
                    }
                    image.close()
                    throw InterruptedException()
                }
                image
            }

            // Returns the result of submit on the holder's executor.
            1 -> (first as ExecutorHolder).executor.submit(CallableWrapper(14, (second as Callable<*>), (third as TaskState)))
            2 -> Processor.a(
                (first as Processor),
                (second as ArrayList<*>),
                (third as String)
            )
            3 -> ReactHostImpl.j(
                (first as ReactHostImpl),
                (second as String),
                third as Exception
            )
            else -> {
                val entity = first as app.notifee.core.database.h?
                val inputData = second as WorkInputData
                val completer = third as ResultCompleter
                // The entity's bytes take priority, and the input data is only read when the
                // entity or its bytes are null.
                var notificationBytes: ByteArray? = entity?.b
                if (notificationBytes == null) {
                    val stored = inputData.values["notification"]
                    notificationBytes = if (stored is Array<*>) {
                        // An Array of three boxed Bytes becomes a three-byte ByteArray, while any
                        // other stored type counts as missing.
                        ByteArray(stored.size) { stored[it] as Byte }
                    } else {
                        null
                    }
                    if (notificationBytes == null) {
                        Logger.w(
                            "NotificationManager",
                            "Attempted to handle doScheduledWork but no notification data was found."
                        )
                        // With neither source present, the completer gets a fresh result and no
                        // notification is built.
                        completer.set(WorkResult.create())
                        return CallResults.EMPTY
                    }
                    Logger.w(
                        "NotificationManager",
                        "The trigger notification was created using an older version, please consider recreating the notification."
                    )
                }
                val notificationModel = NotificationModel
                    .fromBundle(app.notifee.core.utility.c.e(notificationBytes))
                // The trigger bundle stays null when the entity or its trigger bytes are absent.
                val triggerBytes = entity?.c
                val triggerBundle: Bundle? =
                    if (triggerBytes != null) app.notifee.core.utility.c.e(triggerBytes) else null
                app.notifee.core.i0.a(notificationModel, triggerBundle)
            }
        }
    }
}
