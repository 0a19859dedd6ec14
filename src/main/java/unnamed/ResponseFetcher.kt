/*
 * Fetches a URL through a shared OkHttp client as a suspending call and returns the body text, or
 * null when the response is unsuccessful or has no body. The async callback is bridged into the
 * coroutine, and cancelling the coroutine cancels the underlying call.
 */
@file:JvmName("ResponseFetcher")

package unnamed

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

suspend fun fetchResponse(url: String): String? {
    val cleanedUrl = url
    val request = Request.Builder().url(cleanedUrl).build()

    // The shared client is created on first use.
    val client = HttpClientProvider.client
        ?: HttpClientProvider.createClientBuilder().build().also { HttpClientProvider.client = it }

    val response: Response = suspendCancellableCoroutine { continuation ->
        val call = client.newCall(request)
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // If the coroutine was cancelled before the response arrived, the cancellation
                // handler closes the response so its connection is released.
                continuation.resume(response) { response.close() }
            }
        })
    }

    val body = response.body
    return if (response.isSuccessful && body != null) {
        body.string()
    } else {
        response.close()
        null
    }
}
