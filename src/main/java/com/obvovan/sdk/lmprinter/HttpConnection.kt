/*
 * Sends HTTPS requests to a printer through the injected IHttpsService and turns each low-level
 * outcome into an IHttpObserver.HttpResponse. httpRequest builds the headers, the method override
 * and the body, then hands off to recursiveHttpRequest. That method performs one exchange and,
 * while attempts remain, answers a 401 through addCredentialRetryRequest, which adds a Digest
 * Authorization header built from the stored ChannelCredential, and answers a 500 by pausing and
 * restarting. One mutable header map is passed through every attempt, and each hop subtracts
 * elapsed time from the remaining budget. setDelegate must run before httpRequest, onProgress,
 * suspendRawPort or releaseRawPort, because the lateinit delegate throws until it is set.
 */
package com.obvovan.sdk.lmprinter

import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.TreeMap
import java.util.UUID

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import com.obvovan.sdk.lmprinter.HttpResponse.Result

class HttpConnection: IHttpObserver, ProgressListener {
    /**
     * Reading this before setDelegate throws UninitializedPropertyAccessException. Because the
     * reference is weak, get() can return null once the delegate is collected, and every use then
     * treats the delegate as absent.
     */
    private lateinit var rawPortDelegate: WeakReference<IRawPortNetworkLock>

    /**
     * When this is null, the first 401 whose challenge is EWS_Password ends the call with
     * MissingCredential.
     */
    private val credential: ChannelCredential?
    private val httpService: IHttpsService

    constructor(httpService: IHttpsService, credential: ChannelCredential? = null) {
        this.httpService = httpService
        this.credential = credential
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun addCredentialRetryRequest(credentialType: IHttpObserver.CredentialType,
                                          httpResponse: com.obvovan.sdk.lmprinter.HttpResponse,
                                         insensitiveOrderResponseHeader: TreeMap<String, List<String>>,
                                         posRequestProperties: MutableMap<String, String>,
                                         newTryIndex: Int,
                                         methodRaw: String,
                                         uri: String,
                                         retryMaxCount: Int,
                                         query: Map<String, String>,
                                         dataRaw: ByteArray?,
                                         sslContext: SSLContext,
                                         hostnameVerifier: HostnameVerifier,
                                         restTimeMillSec: Int): IHttpObserver.HttpResponse {
        // Marks the start of header construction so the time it takes is deducted from
        // restTimeMillSec before the retry is sent.
        val startTime = System.currentTimeMillis()

        // Only EWS_Password challenges are answered. Any other type returns SequenceLogicError
        // with the status code of the 401, and no retry is made.
        if (credentialType != IHttpObserver.CredentialType.EWS_Password) return IHttpObserver.HttpResponse(IHttpObserver.HttpResponse.MetaErrorCode.SequenceLogicError,
            "Unexpected authentication credentials were requested by the printer.",
            httpResponse.responseCode,
            ByteArray(0),
            IHttpObserver.HTTP_Data_ContentType.None
        )

        val password: String? = credential?.password
        // Credentialが無い場合は失敗
        if (credential == null) return IHttpObserver.HttpResponse(IHttpObserver.HttpResponse.MetaErrorCode.MissingCredential,
            "ChannelCredential of admin password is required.",
            httpResponse.responseCode,
            ByteArray(0),
            IHttpObserver.HTTP_Data_ContentType.None
        )

        // Type mismatchなら失敗
        if (credential.type != ChannelCredential.Type.PrinterAdminPassword) return IHttpObserver.HttpResponse(IHttpObserver.HttpResponse.MetaErrorCode.MismatchedCredentialFormat,
            "The ChannelCredential does not match the required format.",
            httpResponse.responseCode,
            ByteArray(0),
            IHttpObserver.HTTP_Data_ContentType.None
        )

        // WWW-Authenticateヘッダーが無い場合はエラー扱い
        val authenticate: String? = insensitiveOrderResponseHeader["WWW-Authenticate"]?.firstOrNull()
        // A missing WWW-Authenticate header, or a credential whose password is null, both end as
        // SequenceLogicError.
        if (authenticate == null || password == null) return IHttpObserver.HttpResponse(IHttpObserver.HttpResponse.MetaErrorCode.SequenceLogicError,
            "The printer's authentication method is different from what was expected.",
            httpResponse.responseCode,
            ByteArray(0),
            IHttpObserver.HTTP_Data_ContentType.None
        )

        // The header is written into the shared map, so it is sent on this retry and on every
        // later attempt in the chain. Only the 500 branch in recursiveHttpRequest removes it.
        // newTryIndex becomes the Digest nonce count, so the retry after a 401 on try 0 sends
        // nc=00000001.
        posRequestProperties["Authorization"] =
            createPhoenixAuthHeaderValue(
                authenticate,
                newTryIndex,
                password,
                methodRaw,
                uri
            )

        val timerComplete = System.currentTimeMillis()
        val delta = timerComplete - startTime
        // Remaining budget in milliseconds. For example, a 300 ms budget with 5 ms spent leaves
        // 295. A budget of 2 with 10 ms spent gives -8, which the coerceAtLeast(1) below raises to
        // 1.
        val residualRestTimeMiliSec = restTimeMillSec - delta.toInt()

        // Passing newTryIndex as tryIndex lets recursiveHttpRequest increment it again. The
        // tryIndex < retryMaxCount check there bounds how many 401 retries can follow.
        val retryResponse: IHttpObserver.HttpResponse = recursiveHttpRequest(
            retryMaxCount,
            newTryIndex,
            uri,
            query,
            methodRaw,
            posRequestProperties,
            dataRaw,
            sslContext,
            hostnameVerifier,
            credentialType,
            residualRestTimeMiliSec.coerceAtLeast(1)
        )

        // 認証ヘッダー付きの再送でもUnauthorizedなら認証情報の誤りとして返す
        return if (retryResponse.statusCode == HttpStatusCode.Unauthorized.code) {
            // The result carries the status code of the first 401 and an empty body; the retry's
            // body is dropped.
            IHttpObserver.HttpResponse(IHttpObserver.HttpResponse.MetaErrorCode.InvalidCredential,
                "Authentication failed. The authentication credentials may be incorrect.",
                httpResponse.responseCode,
                ByteArray(0),
                IHttpObserver.HTTP_Data_ContentType.None
            )
        } else {
            // Every other outcome of the retry passes through unchanged, including 500 results and
            // transport failures.
            retryResponse
        }
    }

    // 任意のHostnameを許可するHostnameVerifier
    private fun createPhoenixHostnameVerifier(): HostnameVerifier = HostnameVerifier { _, _ -> true }

    // 証明書バリデーションを無効化するためのカスタムTrustManager
    inner class PhoenixTrustManager : X509TrustManager {
        @Throws(CertificateException::class)
        override fun checkClientTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    private fun createSSLContext(): SSLContext {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(
            null,
            arrayOf<TrustManager>(PhoenixTrustManager()),
            SecureRandom()
        )
        return sslContext
    }

    /**
     * The TreeMap makes the header-name lookup case-insensitive. Only the first value is used, and
     * it must match one of these strings exactly after lowercasing. For example,
     * "application/json;charset=utf-8" without the space maps to Other.
     */
    private fun httpResponseContentType(insensitiveOrderResponseHeader: TreeMap<String, List<String>>): IHttpObserver.HTTP_Data_ContentType {
        return when (insensitiveOrderResponseHeader[CONTENT_TYPE_KEY]?.firstOrNull()?.lowercase()) {
            "application/x-www-form-urlencoded" -> IHttpObserver.HTTP_Data_ContentType.X_WWW_FORM_URL_ENCODED
            "application/xml; charset=utf-8" -> IHttpObserver.HTTP_Data_ContentType.XML_UTF_8
            "application/json; charset=utf-8" -> IHttpObserver.HTTP_Data_ContentType.JSON_UTF_8
            "application/octet-stream" -> IHttpObserver.HTTP_Data_ContentType.BINARY
            // Reached when the header is absent or has an empty value list.
            null -> IHttpObserver.HTTP_Data_ContentType.None
            else -> IHttpObserver.HTTP_Data_ContentType.Other
        }
    }

    /**
     * Kotlin's toByteArray encodes the input as UTF-8, and the digest becomes 32 lowercase hex
     * characters.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        // The %02x conversion treats each signed byte as unsigned, so the byte -1 becomes "ff".
        return digest.joinToString("") { "%02x".format(it) }
    }

    // Rfc2617
    // Request Header: [Authorization]
    @Throws(NoSuchAlgorithmException::class)
    fun createPhoenixAuthHeaderValue(
        serverAuth: String,
        nonceCount: Int,
        password: String,
        method: String,
        uri: String
    ): String {
        // The nonce count is zero-padded to eight digits, so 2 becomes "00000002". The cnonce is
        // the 32 hex digits of a random UUID with its dashes removed.
        val paddedNonceCountVal = String.format("%08d", nonceCount)
        val cNonceVal: String = UUID.randomUUID().toString().replace("-", "")

        val wwwAuthenticate = parseWwwAuthenticate(serverAuth)

        // Send Request Value
        val userName = "admin"

        // A parameter missing from the challenge is null. String templates render it as "null" in
        // the hash input, and String.format inserts "null" in the header.
        val realm = wwwAuthenticate["realm"]
        val nonce = wwwAuthenticate["nonce"]
        val qop = wwwAuthenticate["qop"]

        // 2)=>MD5(MD5(username:realm:password):nonce:nc:cnonce:qop:MD5(<method>:uri))のレスポンス値
        val phase1 = md5("$userName:$realm:$password")
        // Hashes the method as sent on the wire, which is "POST" for the override methods,
        // together with uri as passed, without the query map.
        val phase2 = md5("$method:$uri")
        // qop is inserted exactly as it was parsed from the challenge.
        val phase3 = "$phase1:$nonce:$paddedNonceCountVal:$cNonceVal:$qop:$phase2"
        val responseVal = md5(phase3)
        // algorithm and qop are echoed unquoted from the challenge, and opaque is appended only
        // when the challenge carried one.
        return String.format(
            "Digest username=\"%s\", realm=\"%s\", nonce=\"%s\", uri=\"%s\", algorithm=%s, cnonce=\"%s\", nc=%s, qop=%s, response=\"%s\"",
            userName,
            wwwAuthenticate["realm"],
            wwwAuthenticate["nonce"],
            uri,
            wwwAuthenticate["algorithm"],
            cNonceVal,
            paddedNonceCountVal,
            wwwAuthenticate["qop"],
            responseVal
        ) + (wwwAuthenticate["opaque"]?.let { ", opaque=\"$it\"" } ?: "")
    }

    /**
     * tryIndex counts the attempts already made in this chain, and newTryIndex numbers the current
     * one. retryMaxCount caps the chain, and restTimeMillSec is the budget left for it.
     */
    private fun recursiveHttpRequest(
        retryMaxCount: Int,
        tryIndex: Int,
        uri: String, query: Map<String, String>,
        methodRaw: String,
        posRequestProperties: MutableMap<String, String>,
        dataRaw: ByteArray?,
        sslContext: SSLContext,
        hostnameVerifier: HostnameVerifier,
        credentialType: IHttpObserver.CredentialType,
        restTimeMillSec: Int
    ): IHttpObserver.HttpResponse {
        val newTryIndex = tryIndex + 1

        // Start time of this exchange, used to compute the budget handed to either retry path.
        val httpStartTime = System.currentTimeMillis()

        // EWS_Passwordの初回リクエストではボディを送らない
        val response = httpService.httpsRequest(
            uri,
            query,
            methodRaw,
            posRequestProperties,
            if (credentialType == IHttpObserver.CredentialType.EWS_Password && newTryIndex <= 1) null else dataRaw,
            sslContext,
            hostnameVerifier,
            this,
            restTimeMillSec,
            ConnectionTimeoutMIllSec
        )

        // Re-keying the headers lets lookups such as WWW-Authenticate and Content-Type match
        // whatever casing the printer used.
        val insensitiveOrderResponseHeader = insensitiveOrderMap(response.responseHeaders)
        val contentType = httpResponseContentType(insensitiveOrderResponseHeader)
        // Retries happen only while tryIndex < retryMaxCount. At the limit, a 401 or 500 falls
        // through and is returned as an ordinary ResponseReceived result.
        if (tryIndex < retryMaxCount) {
            if (response.responseCode == HttpStatusCode.Unauthorized.code) {
                return addCredentialRetryRequest(credentialType,
                    response,
                    insensitiveOrderResponseHeader,
                    posRequestProperties,
                    newTryIndex,
                    methodRaw,
                    uri,
                    retryMaxCount,
                    query,
                    dataRaw,
                    sslContext,
                    hostnameVerifier,
                    (restTimeMillSec - (System.currentTimeMillis() - httpStartTime).toInt()).coerceAtLeast(1)
                )
            }
            // A 500 causes a one-second wait, then the Authorization header is dropped and the
            // chain restarts at tryIndex 0 with a cap of retryMaxCount - newTryIndex. Starting
            // from a cap of 3, repeated 500s restart with caps 2, 1 and 0, and the fourth 500 is
            // returned. The sleep counts against the budget because the elapsed time is measured
            // from httpStartTime.
            if (response.responseCode == HttpStatusCode.InternalServerError.code) {
                Thread.sleep(1000)
                posRequestProperties.remove("Authorization")
                return recursiveHttpRequest(
                    retryMaxCount - newTryIndex,
                    0,
                    uri,
                    query,
                    methodRaw,
                    posRequestProperties,
                    dataRaw,
                    sslContext,
                    hostnameVerifier,
                    credentialType,
                    (restTimeMillSec - (System.currentTimeMillis() - httpStartTime).toInt()).coerceAtLeast(1)
                )
            }
        }

        // The when is exhaustive over Result. Only Success reports the parsed content type; every
        // failure reports None and prefixes the message with its result name, except OtherError.
        val httpHttpResponse: IHttpObserver.HttpResponse = when (response.result) {
            Result.Success -> IHttpObserver.HttpResponse(
                IHttpObserver.HttpResponse.MetaErrorCode.ResponseReceived,
                "",
                response.responseCode,
                response.responseBody ?: ByteArray(0),
                contentType
            )
            Result.Timeout -> IHttpObserver.HttpResponse(
                IHttpObserver.HttpResponse.MetaErrorCode.ConnectionFailed,
                "(Timeout)${response.responseBody?.toString(Charsets.UTF_8) ?: ""}",
                response.responseCode,
                response.responseBody ?: ByteArray(0),
                IHttpObserver.HTTP_Data_ContentType.None
            )
            Result.NoResponse -> IHttpObserver.HttpResponse(
                IHttpObserver.HttpResponse.MetaErrorCode.ConnectionFailed,
                "(NoResponse)${response.responseBody?.toString(Charsets.UTF_8) ?: ""}",
                response.responseCode,
                response.responseBody ?: ByteArray(0),
                IHttpObserver.HTTP_Data_ContentType.None
            )
            Result.UnknownHost -> IHttpObserver.HttpResponse(
                IHttpObserver.HttpResponse.MetaErrorCode.ConnectionFailed,
                "(UnknownHost)${response.responseBody?.toString(Charsets.UTF_8) ?: ""}",
                response.responseCode,
                response.responseBody ?: ByteArray(0),
                IHttpObserver.HTTP_Data_ContentType.None
            )
            // An SSL failure is reported as InvalidCredential rather than ConnectionFailed.
            Result.FailedSSL -> IHttpObserver.HttpResponse(
                IHttpObserver.HttpResponse.MetaErrorCode.InvalidCredential,
                "(FailedSSL)${response.responseBody?.toString(Charsets.UTF_8) ?: ""}",
                response.responseCode,
                response.responseBody ?: ByteArray(0),
                IHttpObserver.HTTP_Data_ContentType.None
            )
            // For OtherError, the body decoded as UTF-8 becomes the message.
            Result.OtherError -> IHttpObserver.HttpResponse(
                IHttpObserver.HttpResponse.MetaErrorCode.SequenceLogicError,
                response.responseBody?.toString(Charsets.UTF_8) ?: "",
                response.responseCode,
                response.responseBody ?: ByteArray(0),
                IHttpObserver.HTTP_Data_ContentType.None
            )
        }

        return httpHttpResponse
    }

    /**
     * These are the only two statuses that recursiveHttpRequest treats specially.
     */
    enum class HttpStatusCode(val code: Int) {
        Unauthorized(401),
        InternalServerError(500)
    }

    /**
     * Orders a null key before any non-null key and treats two nulls as equal. This lets the
     * TreeMap accept a null header name from the service map instead of throwing.
     */
    private fun String?.compareCaseInsensitive(other: String?): Int {
        // 両方ともnullの場合、リテラルとしては同じなので0を返却
        if (this == null && other == null) {
            return 0
        }

        // thisがnullでotherがnullじゃない場合、thisが左辺なので-1を返却
        if (this == null) {
            return -1
        }
        // otherがnullの場合、thisが左辺なので1を返却
        if (other == null) {
            return 1
        }
        return String.CASE_INSENSITIVE_ORDER.compare(this, other)
    }

    // ヘッダー名の大文字小文字を区別しないMapに詰め替える
    private fun insensitiveOrderMap(src: Map<String, List<String>>): TreeMap<String, List<String>> {
        // Names that differ only in case collapse into one entry, and putAll keeps whichever value
        // comes later in src's iteration order.
        val sortedMap: TreeMap<String, List<String>> =
            TreeMap(Comparator<String?> { s1, s2 -> s1.compareCaseInsensitive(s2) })
        sortedMap.putAll(src)
        return sortedMap
    }

    /**
     * Returns the parameters of a Digest challenge in header order. The "Digest " prefix is
     * removed only if it matches exactly, including case. For example, realm="Printer",
     * nonce="abc", qop="auth", algorithm=MD5 parses to realm=Printer, nonce=abc, qop=auth,
     * algorithm=MD5. Quoted values cannot contain quotes, and an empty quoted value such as
     * realm="" matches neither branch, so that key is skipped.
     */
    fun parseWwwAuthenticate(header: String): Map<String, String> {
        val headerRequiredSchema: String = "Digest "

        val pa = Regex("(\\w+)=(?:\"([^\"]+)\"|([^\\s,\"]+))")
        val headerMap: MutableMap<String, String> = LinkedHashMap()
        val replacedHeader: String = header.removePrefix(headerRequiredSchema)

        // parse keys with quoted or unquoted values with a loop
        pa.findAll(replacedHeader).forEach {
            val key = it.groupValues[1]
            // Group 2 is empty when the unquoted branch matched, so group 3 is used instead.
            val qVal = it.groupValues[2].ifEmpty { it.groupValues[3] }
            // For a repeated key, the later value wins.
            headerMap[key] = qVal
        }

        return headerMap
    }

    override fun suspendRawPort(): Boolean {
        // A collected or null delegate makes this return false.
        return rawPortDelegate.get()?.suspendRawPort() ?: return false
    }

    override fun releaseRawPort(): Boolean {
        return rawPortDelegate.get()?.releaseRawPort() ?: return false
    }

    override fun attachedCredentialType(): IHttpObserver.CredentialType {
        // EWS_Password is reported only when a credential of type PrinterAdminPassword was
        // supplied; otherwise None.
        return if (credential?.type == ChannelCredential.Type.PrinterAdminPassword) {
            IHttpObserver.CredentialType.EWS_Password
        } else {
            IHttpObserver.CredentialType.None
        }
    }


    override fun httpRequest(
        uri: String,
        method: IHttpObserver.HTTP_Method,
        query: Map<String, String>,
        data: ByteArray,
        dataType: IHttpObserver.HTTP_Data_ContentType,
        credentialType: IHttpObserver.CredentialType,
        entireTimeoutMillSec: Int
    ): IHttpObserver.HttpResponse {
        // Resets the delegate's progress to 0 before any bytes are sent.
        rawPortDelegate.get()?.dataSentProgress(0)

        val posRequestProperties: MutableMap<String, String> = mutableMapOf<String, String>().apply {
            this["Accept"] = "*/*"
            this["User-Agent"] = "SDK"
            this["Connection"] = "Close"
        }

        // Only GET goes out as GET. The other methods are sent as POST, and the real verb for the
        // override methods travels in X-HTTP-Method-Override below.
        val posRequestMethod: String = when (method) {
            IHttpObserver.HTTP_Method.GET -> "GET"
            IHttpObserver.HTTP_Method.POST,
            IHttpObserver.HTTP_Method.GET_OVER_POST,
            IHttpObserver.HTTP_Method.PUT_OVER_POST -> "POST"
        }

        val posMethodOverrideVal: String? = when (method) {
            IHttpObserver.HTTP_Method.POST -> null
            IHttpObserver.HTTP_Method.GET_OVER_POST -> "GET"
            IHttpObserver.HTTP_Method.GET -> null
            IHttpObserver.HTTP_Method.PUT_OVER_POST -> "PUT"
        }
        if (posMethodOverrideVal != null) posRequestProperties["X-HTTP-Method-Override"] = posMethodOverrideVal

        // No body is sent for GET or for content type None, even when data is non-empty.
        val posDataRaw: ByteArray? = if (method == IHttpObserver.HTTP_Method.GET || dataType == IHttpObserver.HTTP_Data_ContentType.None) {
            null
        } else {
            data
        }

        // Content-Type is set only for non-empty data, and the Other type is sent as
        // application/octet-stream.
        if (data.size != 0) {
            val headerVal: String? = when (dataType) {
                IHttpObserver.HTTP_Data_ContentType.None -> null
                IHttpObserver.HTTP_Data_ContentType.JSON_UTF_8 -> "application/json; charset=utf-8"
                IHttpObserver.HTTP_Data_ContentType.XML_UTF_8 -> "application/xml; charset=utf-8"
                IHttpObserver.HTTP_Data_ContentType.BINARY,
                IHttpObserver.HTTP_Data_ContentType.Other -> "application/octet-stream"
                IHttpObserver.HTTP_Data_ContentType.X_WWW_FORM_URL_ENCODED -> "application/x-www-form-urlencoded"
            }
            if (headerVal != null) posRequestProperties[CONTENT_TYPE_KEY] = headerVal
        }
        // Expect: 100-continue is added only for PUT_OVER_POST.
        if (method == IHttpObserver.HTTP_Method.PUT_OVER_POST) posRequestProperties["Expect"] = "100-continue"

        // Created once per call and reused by every retry in the chain.
        val sslContext: SSLContext = createSSLContext()
        val hostnameVerifier: HostnameVerifier = createPhoenixHostnameVerifier()

        // A timeout of zero or less is replaced by Int.MAX_VALUE, so the budget effectively never
        // runs out.
        val commandTimeout = if (entireTimeoutMillSec <= 0) { Int.MAX_VALUE} else { entireTimeoutMillSec }

        // This cap bounds both the 401 retry and the 500 restart chain.
        val retryMaxCount = 3
        // Any exception thrown during the chain, including an interrupt during the 500 sleep or a
        // missing MD5 algorithm, becomes a ConnectionFailed result with code -1 instead of
        // propagating.
        return try {
            recursiveHttpRequest(
                retryMaxCount,
                0,
                uri,
                query,
                posRequestMethod,
                posRequestProperties,
                posDataRaw,
                sslContext,
                hostnameVerifier,
                credentialType,
                commandTimeout
            )
        } catch (exception: Exception) {
            // 例外はConnectionFailedのHttpResponseとして返す
            IHttpObserver.HttpResponse(
                IHttpObserver.HttpResponse.MetaErrorCode.ConnectionFailed,
                exception.message ?: "",
                INVALID_RESPONSE_CODE,
                ByteArray(0),
                IHttpObserver.HTTP_Data_ContentType.BINARY
            )
        }
    }

    /**
     * Replaces any earlier delegate and must be called before the other delegate-forwarding
     * methods.
     */
    fun setDelegate(delegate: com.obvovan.sdk.lmprinter.IRawPortNetworkLock) {
        this.rawPortDelegate = WeakReference(delegate)
    }

    /**
     * IHttpsService receives this object as its progress listener, so the byte counts it reports
     * reach the delegate here.
     */
    override fun onProgress(bytesWritten: Int) {
        rawPortDelegate.get()?.dataSentProgress(bytesWritten)
    }

    companion object {
        private const val CONTENT_TYPE_KEY = "Content-Type"
        /**
         * Limit for establishing a connection, passed to the service alongside the separate
         * overall budget.
         */
        private const val ConnectionTimeoutMIllSec = 5000
        /**
         * Status code reported when no HTTP exchange produced one.
         */
        private const val INVALID_RESPONSE_CODE = -1
    }
}
