/*
 * Writes a byte array in chunks of at most bufferSize, reporting each chunk's size to an optional
 * listener, then flushes.
 */
@file:JvmName("HttpsServiceKt")

package com.obvovan.sdk.lmprinter

import java.io.IOException
import java.io.OutputStream
import kotlin.math.min

@Throws(IOException::class)
internal fun OutputStream.writeWithProgress(data: ByteArray, bufferSize: Int = 1024, progressListener: ProgressListener? = null) {
    var offset = 0
    while(offset < data.size) {
        // For 20000 bytes and a buffer of 8192, the chunks are 8192, 8192 and 3616.
        val size = min(bufferSize, data.size - offset)
        this.write(data, offset, size)
        offset += size
        progressListener?.onProgress(size)
    }
    this.flush()
}
