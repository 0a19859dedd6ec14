/*
 * Groups the error codes and the result type for transfer operations. Per-item ErrorCode ids start
 * at 10100 and SummaryErrorCode ids start at 10000, each offset from its base, with offset 99
 * reserved for the unknown case. makeSummaryCode folds the outcomes of all items into one
 * SummaryErrorCode, and Result pairs that summary with the per-item codes and the collected logs.
 */
package com.obvovan.sdk.lmprinter

/**
 *  Transfer 系の名前空間
 */
class  Transfer private constructor() {
    companion object {
        /**
         * ConnectionFailed, for example, resolves to 10100 + 7 = 10107, and UnknownError resolves
         * to 10199.
         */
        const val ErrorCodeBaseID = 10100
        const val SummaryErrorCodeBaseID = 10000
    }

    enum class ErrorCode(val id: Int) {
        NoError                                         (ErrorCodeBaseID + 0),
        UnsupportedFunction                             (ErrorCodeBaseID + 1),
        UnsupportedFunctionByCurrentConnectionInterface (ErrorCodeBaseID + 2),
        FileNotFound                                    (ErrorCodeBaseID + 3),
        UnsupportedFile                                 (ErrorCodeBaseID + 4),
        FileNotForSelectedPrinter                       (ErrorCodeBaseID + 5),
        PrinterStatusError                              (ErrorCodeBaseID + 6),
        ConnectionFailed                                (ErrorCodeBaseID + 7),
        Aborted                                         (ErrorCodeBaseID + 8),
        MissingCredential                               (ErrorCodeBaseID + 9),
        InvalidCredential                               (ErrorCodeBaseID + 10),
        ExpiredCredential                               (ErrorCodeBaseID + 11),
        MismatchedCredentialFormat                      (ErrorCodeBaseID + 12),
        UnknownError                                    (ErrorCodeBaseID + 99);
    }

    enum class SummaryErrorCode(val id: Int) {
        AllSuccess              (SummaryErrorCodeBaseID + 0),
        PartialSuccess          (SummaryErrorCodeBaseID + 1),
        AllFailed               (SummaryErrorCodeBaseID + 2),
        InitializationFailed    (SummaryErrorCodeBaseID + 3),
        InvalidArgument         (SummaryErrorCodeBaseID + 4),
        UnknownError            (SummaryErrorCodeBaseID + 99);

        companion object {
            @JvmStatic
            @JvmOverloads
            fun <T> makeSummaryCode(
                array: Collection<T>,
                isSuccessBlock: (T) -> Boolean,
                isFailedBlock: ((T) -> Boolean)? = null
            ): SummaryErrorCode {
                var hasSuccess = false
                var hasFailed = false

                array.forEach {
                    if (isSuccessBlock(it)) {
                        hasSuccess = true
                    }
                    // Without isFailedBlock, an item counts as failed exactly when it is not
                    // successful, so every item falls into one of the two groups; a custom block
                    // can mark an item as both or as neither.
                    val isFailed = isFailedBlock?.let { block ->
                        block(it)
                    } ?: !isSuccessBlock(it)

                    if (isFailed) {
                        hasFailed = true
                    }
                }

                // For example, [ok, ng] gives PartialSuccess and [ok, ok] gives AllSuccess; an
                // empty collection, or one where no item counts as success or failure, gives
                // AllFailed.
                return when (true) {
                    hasSuccess && hasFailed -> PartialSuccess
                    hasSuccess -> AllSuccess
                    hasFailed -> AllFailed
                    else -> AllFailed
                }
            }
        }
    }

    data class Result<T>(
        val errorCode: SummaryErrorCode,
        val errorCodeDetails: Map<T, ErrorCode>,
        val allLogs: List<Log>
    ) {
        /**
         * Defaults to AllSuccess with no details and no logs.
         */
        private constructor() : this(
            SummaryErrorCode.AllSuccess,
            HashMap<T, ErrorCode>(),
            ArrayList<Log>(),
        )

        /**
         * Gives every entry in paths the same errorCode; repeated paths collapse into one map key.
         */
        constructor(
            summaryErrorCode: SummaryErrorCode,
            paths: List<T>,
            errorCode: ErrorCode,
            allLogs: List<Log>,
        ) : this(
            summaryErrorCode,
            paths.associateWith { errorCode },
            allLogs,
        )
    }
}
