/*
 * Builds an https URL from a fixed host address plus a path and an encoded query, then opens an
 * HttpsURLConnection and applies optional TLS settings, headers and timeouts. An optional body is
 * streamed with progress callbacks, and the status, body and headers are read into an
 * HttpResponse. Exceptions raised once the status is requested are mapped to a Result category,
 * with code -1 and the exception message as the body.
 */
package com.obvovan.sdk.lmprinter

import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException

/**
 * HTTPSリクエストサービス
 *
 * @constructor コンストラクタ
 *
 * @param ipAddress リクエスト送信先IPアドレス
 */
class HttpsService(
    private val ipAddress: String,
) : IHttpsService {

    companion object {
        private const val BUFFER_SIZE = 1024 * 8
        /**
         * Status code put in every response built from a caught exception, since no real code was
         * obtained.
         */
        private const val ERROR_RESPONSE_CODE = -1
    }

    /**
     * HTTPSリクエスト送信
     *
     * @param uri リクエストURI
     * @param query リクエストクエリ(パラメータ)
     * @param requestMethod リクエストメソッドを指定("GET"/"POST"/"POST"上のGET/"POST"上のPUT)
     * @param requestProperties リクエストヘッダ
     * @param body リクエストボディ(リクエストボディを使用しない場合はnull)
     * @param sslContext SSLContext(SSL通信させない場合はnull)
     * @param hostnameVerifier ホスト名検証用コールバック(SSL通信させない場合はnull)
     * @param progressListener データ送信進捗リスナ(POST/PUT/GET over POST/PUT時使用可能)
     * @param readTimeout 読み込みタイムアウト時間(ms)
     * @param connectTimeout 接続タイムアウト時間(ms)
     * @throws IOException 送信処理中にIO例外が発生した場合
     * @return HTTPレスポンス
     */
    @Throws(IOException::class)
    override fun httpsRequest(
        uri: String,
        query: Map<String, String>,
        requestMethod: String,
        requestProperties: Map<String, String>,
        body: ByteArray?,
        sslContext: SSLContext?,
        hostnameVerifier: HostnameVerifier?,
        progressListener: ProgressListener?,
        readTimeout: Int,
        connectTimeout: Int,
    ): HttpResponse {
        val queryString = query.entries.joinToString("&") {(k, v) ->
            "${URLEncoder.encode(k, Charsets.UTF_8.toString())}=${URLEncoder.encode(v, Charsets.UTF_8.toString())}"
        }
        val endpoint = "https://$ipAddress/$uri" + if (queryString.isNotEmpty()) "?$queryString" else ""
        val url = URL(endpoint)
        val conn = url.openConnection() as HttpsURLConnection
        sslContext?.let { conn.sslSocketFactory = it.socketFactory }
        hostnameVerifier?.let { conn.hostnameVerifier = it }
        conn.requestMethod = requestMethod
        requestProperties.forEach {(k, v) ->
            conn.setRequestProperty(k, v)
        }
        // Set after the caller's headers, so it replaces any Host given in requestProperties.
        conn.setRequestProperty("Host", "$ipAddress")
        // Zero or a negative value leaves the connection's default timeout in place.
        if (readTimeout > 0) {
            conn.readTimeout = readTimeout
        }
        if (connectTimeout > 0) {
            conn.connectTimeout = connectTimeout
        }
        // Any method other than GET sends the body when one is given; fixed-length mode requires
        // exactly body.size bytes to be written.
        if (requestMethod != "GET" && body != null) {
            conn.setFixedLengthStreamingMode(body.size)
            conn.setRequestProperty("Content-Length", body.size.toString())
            conn.doOutput = true
            // This write sits outside the try, so an IOException while connecting or sending
            // propagates to the caller instead of becoming a Result.
            conn.outputStream.use {
                it.writeWithProgress(body, BUFFER_SIZE, progressListener)
            }
        }
        try {
            val statusCode = conn.responseCode
            // Only a 200 status reads a body; any other code, including other 2xx codes, gives a
            // null body.
            val resBody = if (statusCode == HttpURLConnection.HTTP_OK) {
                conn.inputStream.buffered().use {
                    it.readBytes()
                }
            } else null
            val headers = conn.headerFields
            return HttpResponse(HttpResponse.Result.Success, statusCode, resBody, headers)
        } catch (e: SocketTimeoutException) {
            return HttpResponse(HttpResponse.Result.Timeout, ERROR_RESPONSE_CODE,
                e.message?.toByteArray(), emptyMap())
        } catch (u: UnknownHostException) {
            return HttpResponse(HttpResponse.Result.UnknownHost, ERROR_RESPONSE_CODE,
                u.message?.toByteArray(), emptyMap())
        } catch (s: SSLException) {
            return HttpResponse(HttpResponse.Result.FailedSSL, ERROR_RESPONSE_CODE,
                s.message?.toByteArray(), emptyMap())
        } catch (e: IOException) {
            return HttpResponse(HttpResponse.Result.NoResponse, ERROR_RESPONSE_CODE,
                e.message?.toByteArray(), emptyMap())
        } catch (e: Exception) {
            e.printStackTrace()
            return HttpResponse(HttpResponse.Result.OtherError, ERROR_RESPONSE_CODE,
                e.message?.toByteArray(), emptyMap())
        } finally {
            // Runs after each return in the try, closing the connection whatever the outcome.
            conn.disconnect()
        }
    }
}
