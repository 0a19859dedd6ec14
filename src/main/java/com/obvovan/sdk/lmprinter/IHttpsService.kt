/*
 * Declares the HTTPS request operation that HttpsService implements. The body, SSL context,
 * hostname verifier and progress listener default to null, while both timeouts must always be
 * passed.
 */
package com.obvovan.sdk.lmprinter

import java.io.IOException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext

interface IHttpsService {
    @Throws(IOException::class)
    fun httpsRequest(
        uri: String,
        query: Map<String, String>,
        requestMethod: String,
        requestProperties: Map<String, String>,
        body: ByteArray? = null,
        sslContext: SSLContext? = null,
        hostnameVerifier: HostnameVerifier? = null,
        progressListener: ProgressListener? = null,
        readTimeout: Int,
        connectTimeout: Int,
    ): HttpResponse
}
