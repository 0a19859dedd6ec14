/*
 * Talks JSON-RPC over HTTP POST to the server named in the ServerConfig and returns the result of
 * model method calls. On first use, call signs in at /web/session/authenticate and takes the
 * session id from the reply's Set-Cookie header. It keeps that id in sessionId, which postJson
 * sends as a cookie on every later request. Each request goes through requestWithRetry, which
 * repeats it once after a socket timeout. A JSON-RPC error object, an unreadable body or a failed
 * connection all end as ServerException, logged through AutofillLog.
 */
package unnamed

import android.content.Context
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLConnection
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's server client (JSON-RPC over HTTP): signs in once with the shared [ServerConfig] and
 * keeps the session cookie in [sessionId] for the model calls that follow.
 */
class OdooSession {
    @JvmField
    var appContext: Any? = null

    @JvmField
    var serverConfig: Any? = null

    /**
     * Null until a sign-in succeeds; while it is null, the next call signs in first.
     */
    @JvmField
    var sessionId: Any? = null

    constructor(context: Context, config: ServerConfig?) {
        appContext = context
        serverConfig = config
    }

    /**
     * Only a SocketTimeoutException earns the single retry, and a second one propagates; other
     * IOExceptions fail at once.
     */
    @Throws(IOException::class, ServerException::class)
    fun requestWithRetry(urlPath: String, bodyJson: JSONObject): Pair<JSONObject, HttpURLConnection> =
        try {
            postJson(urlPath, bodyJson)
        } catch (e: SocketTimeoutException) {
            AutofillLog.log(appContext as Context, getHostName() + urlPath + " timed out; retrying once", "ext")
            postJson(urlPath, bodyJson)
        }

    @Throws(IOException::class, ServerException::class)
    fun postJson(urlPath: String, bodyJson: JSONObject): Pair<JSONObject, HttpURLConnection> {
        val connection = URL((serverConfig as ServerConfig).url + urlPath).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // Timeouts are in milliseconds: 8 s to connect and 15 s to read, either of which raises
        // SocketTimeoutException.
        connection.connectTimeout = 8000
        connection.readTimeout = 15000
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept", "application/json")
        val session = sessionId as String?
        if (session != null) {
            connection.setRequestProperty("Cookie", "session_id=$session")
        }
        // Redirects are not followed, so a 3xx reply is parsed as it is and ends in the
        // ServerException below unless its body is JSON.
        connection.instanceFollowRedirects = false
        connection.outputStream.use { out ->
            out.write(bodyJson.toString().toByteArray(Charsets.UTF_8))
        }
        val code = connection.responseCode
        // Error bodies are read when present, otherwise the regular stream.
        val stream: InputStream? =
            if (code in 200 until 300) connection.inputStream else connection.errorStream ?: connection.inputStream
        // With no stream the text is empty, which JSONObject rejects, so the outcome is the same
        // ServerException.
        val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
        val json = try {
            JSONObject(text)
        } catch (e: Exception) {
            throw ServerException("The server sent an unexpected response (HTTP $code).")
        }
        // The connection is returned as well because call reads the sign-in cookie from its
        // headers.
        return json to connection
    }

    fun call(model: String?, method: String?, args: JSONArray?, kwargs: JSONObject?): Any? {
        val context = appContext as Context
        // Sign in once and keep the session cookie for later calls.
        if ((sessionId as String?) == null) {
            val body = JSONObject()
            body.put("jsonrpc", "2.0")
            body.put("method", "call")
            body.put("id", 1)
            val params = JSONObject()
            val config = serverConfig as ServerConfig
            val database = config.database
            params.put("db", database)
            params.put("login", config.login)
            params.put("password", config.password)
            body.put("params", params)
            // A ServerException keeps its own message. Any other failure, such as a second
            // timeout, is logged and replaced by a generic unreachable-host message.
            val pair = try {
                requestWithRetry("/web/session/authenticate", body)
            } catch (e: ServerException) {
                throw e
            } catch (e: Exception) {
                AutofillLog.log(context, "auth " + getHostName() + " failed: " + e.message, "ext")
                throw ServerException("Could not reach " + getHostName() + ".")
            }
            val response = pair.first
            val connection: URLConnection = pair.second
            val error = response.optJSONObject("error")
            if (error != null) {
                val message = extractErrorMessage(error)
                AutofillLog.log(context, "auth " + getHostName() + " db=" + database + " rejected: " + message, "ext")
                throw ServerException(message)
            }
            // The status line has a null key, hence the check. The header name is matched ignoring
            // case, and all Set-Cookie values sit in that one entry's list.
            val cookieEntry = connection.headerFields.entries.firstOrNull {
                it.key != null && it.key.equals("Set-Cookie", ignoreCase = true)
            }
            val values = cookieEntry?.value
            val cookie = values?.firstOrNull { it.startsWith("session_id=") }
            // Example: "session_id=abc123; Path=/; HttpOnly" gives "abc123".
            val sessionId = cookie?.substringAfter("session_id=", cookie)?.substringBefore(';')
            if (sessionId == null || sessionId.length == 0) {
                AutofillLog.log(
                    context,
                    "auth " + getHostName() + " db=" + database + ": no session cookie in reply",
                    "ext",
                )
                throw ServerException("Sign-in was rejected.")
            }
            // Stored only after every check passes, so a rejected sign-in leaves sessionId null
            // and the next call tries again.
            this.sessionId = sessionId
            AutofillLog.log(context, "auth " + getHostName() + " db=" + database + " ok", "ext")
        }
        val body = JSONObject()
        body.put("jsonrpc", "2.0")
        body.put("method", "call")
        body.put("id", 2)
        val params = JSONObject()
        params.put("model", model)
        params.put("method", method)
        params.put("args", args)
        params.put("kwargs", kwargs)
        body.put("params", params)
        val pair = try {
            requestWithRetry("/web/dataset/call_kw", body)
        } catch (e: ServerException) {
            AutofillLog.log(context, "$model.$method: ${e.message}", "ext")
            throw e
        } catch (e: Exception) {
            AutofillLog.log(context, "$model.$method failed: ${e.message}", "ext")
            throw ServerException("Could not reach " + getHostName() + ".")
        }
        val json = pair.first
        val error = json.optJSONObject("error")
        if (error != null) {
            val message = extractErrorMessage(error)
            AutofillLog.log(context, "$model.$method rejected: $message", "ext")
            throw ServerException(message)
        }
        // A reply without a result gives null; callers check its type themselves.
        return json.opt("result")
    }

    fun getHostName(): String {
        val url = (serverConfig as ServerConfig).url
        return try {
            URL(url).host
        } catch (e: Exception) {
            url
        }
    }

    companion object {
        /**
         * Passes an empty kwargs object rather than null.
         */
        @JvmStatic
        fun callWithDefaultKwargs(handler: OdooSession, model: String?, method: String?, args: JSONArray?): Any? =
            handler.call(model, method, args, JSONObject())

        /**
         * Prefers error.data.message, then error.message, so {"message":"Server
         * Error","data":{"message":"Access Denied"}} gives "Access Denied". With both empty it
         * returns a fixed text, so the result is never empty.
         */
        @JvmStatic
        fun extractErrorMessage(error: JSONObject): String {
            val data = error.optJSONObject("data")
            val message = data?.optString("message", "")
            if (message != null && message.length != 0) {
                return message
            }
            val fallback = error.optString("message", "")
            return if (fallback.length == 0) "The server rejected the request." else fallback
        }

    }
}

/** The server refused a call, or its answer could not be read. */
class ServerException(message: String) : Exception(message)

/** The server took the save but gave no id back. */
class CredentialSaveException(message: String) : Exception(message)

/** No server sign-in is shared with the autofill screens yet. */
class SignInRequiredException(message: String) : Exception(message)
