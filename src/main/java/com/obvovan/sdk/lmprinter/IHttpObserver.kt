/*
 * Declares a contract for sending an HTTP request with a chosen method, content type, credential
 * type and overall timeout. The request returns a nested response type that carries a meta error
 * code and message alongside the status code and the typed data. Implementations also report which
 * credential type is attached and expose release and suspend operations on a raw port, each
 * returning a Boolean.
 */
package com.obvovan.sdk.lmprinter

import java.util.Objects

interface IHttpObserver {
    /**
     * HTTPリクエスト方法
     */
    public enum class HTTP_Method {
        GET,
        POST,
        GET_OVER_POST,
        PUT_OVER_POST,
    }

    public enum class HTTP_Data_ContentType {
        JSON_UTF_8,
        BINARY,
        XML_UTF_8,
        X_WWW_FORM_URL_ENCODED,
        Other,
        None,
    }


    /**
     * 認証情報
     */
    public enum class CredentialType {
        None,
        EWS_Password,
    }
    data class HttpResponse(
        public val metaErrorCode: HttpResponse.MetaErrorCode,
        public val metaErrorMessage: String,
        public val statusCode: Int,
        public val data: ByteArray,
        public val dataType: IHttpObserver.HTTP_Data_ContentType,
    ) {
        /**
         * Unlike the package-level HttpResponse, every field is compared here, with data compared
         * by content.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HttpResponse) return false
            if (metaErrorCode != other.metaErrorCode) return false
            if (metaErrorMessage != other.metaErrorMessage) return false
            if (statusCode != other.statusCode) return false
            if (!data.contentEquals(other.data)) return false
            return dataType == other.dataType
        }

        /**
         * Uses the content hash of data, so arrays that are equal under equals hash alike.
         */
        override fun hashCode(): Int {
            return Objects.hash(metaErrorCode, metaErrorMessage, statusCode, data.contentHashCode(), dataType)
        }

        public enum class MetaErrorCode {
            ResponseReceived,
            MissingCredential,
            InvalidCredential,
            ExpiredCredential,
            MismatchedCredentialFormat,
            ConnectionFailed,
            SequenceLogicError,
        }
    }
    fun attachedCredentialType(): CredentialType
    fun httpRequest(uri: String, method: IHttpObserver.HTTP_Method, query: kotlin.collections.MutableMap<String, String>, data: kotlin.ByteArray, dataType: IHttpObserver.HTTP_Data_ContentType, credentialType: IHttpObserver.CredentialType, entireTimeoutMillSec: kotlin.Int): IHttpObserver.HttpResponse
    fun releaseRawPort(): kotlin.Boolean
    fun suspendRawPort(): kotlin.Boolean
}
