/*
 * Holds the outcome of one HTTPS request: a Result category, the status code, an optional body and
 * the header map. equals and hashCode compare the body by its content rather than by array
 * identity, so the two stay consistent with each other.
 */
package com.obvovan.sdk.lmprinter

import java.util.Objects

/**
 * HTTPのレスポンス
 *
 * @property result リクエスト自体の成否
 * @property responseCode HTTPのレスポンスコード
 * @property responseBody 取得したレスポンスボディ
 * @property responseHeaders 取得したレスポンスヘッダ
 */
data class HttpResponse(
    val result: Result,
    val responseCode: Int,
    val responseBody: ByteArray?,
    val responseHeaders: Map<String,List<String>>,
) {

    // resultは比較対象に含めない
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpResponse) return false
        if (responseCode != other.responseCode) return false
        // contentEquals on nullable arrays treats two null bodies as equal and a null body against
        // a non-null one as different.
        if (!responseBody.contentEquals(other.responseBody)) return false
        if (responseHeaders != other.responseHeaders) return false
        return true
    }

    override fun hashCode(): Int {
        // Objects.hash accepts the null that a missing body yields here.
        return Objects.hash(responseCode, responseBody?.contentHashCode(), responseHeaders)
    }

    /**
     * リクエスト結果
     */
    enum class Result {
        /**
         * 成功
         */
        Success,
        /**
         * タイムアウト
         */
        Timeout,

        /**
         * IO例外
         */
        NoResponse,

        /**
         * UnknownHostエラー発生
         */
        UnknownHost,

        /**
         * SSL通信失敗
         */
        FailedSSL,

        /**
         * その他のエラー
         */
        OtherError,
    }
}
