package com.obvovan.ptouch.sdk

import com.obvovan.sdk.lmprinter.Log

/**
 * Result and error types for removing templates from a P-touch device.
 */
class RemoveTemplate private constructor() {
    /**
     * The result of a template removal.
     *
     * @property errorCodeDetails A map of key numbers to their corresponding error codes,
     * indicating the result of the template removal for each template.
     * @property errorCode A summary error code that indicates the overall result of the template removal operation.
     * @property allLogs A list of all logs generated during the template removal operation.
     */
    data class Result(
        val errorCodeDetails: Map<Int, ErrorCode> = mutableMapOf(),
        val errorCode: SummaryErrorCode = SummaryErrorCode.AllSuccess,
        val allLogs: List<Log> = emptyList()
    )

    /**
     * Error codes returned by the template removal operation.
     *
     * These codes used to indicate the success or failure of the template removal operation.
     */
    enum class ErrorCode(val id: Int) {
        /**
         * The template was successfully removed.
         */
        NoError(ErrorCodeBaseID + 0),

        /**
         * The operation is not supported in this environment.
         */
        Unsupported(ErrorCodeBaseID + 1),

        /**
         * The specified template was not found on the device.
         */
        KeyNotFound(ErrorCodeBaseID + 2),

        /**
         * Failed to establish communication with the device.
         */
        ConnectionFailed(ErrorCodeBaseID + 3),

        /**
         * The device became unresponsive during the operation.
         */
        UnresponsiveState(ErrorCodeBaseID + 4),

        /**
         * The operation was cancelled.
         */
        Aborted(ErrorCodeBaseID + 5),

        /**
         * Network authentication credentials are missing.
         */
        MissingCredential(ErrorCodeBaseID + 6),

        /**
         * Network authentication credentials are invalid.
         */
        InvalidCredential(ErrorCodeBaseID + 7),

        /**
         * Network authentication credentials have expired.
         */
        ExpiredCredential(ErrorCodeBaseID + 8),

        /**
         * Network authentication credential format is invalid.
         */
        MismatchedCredentialFormat(ErrorCodeBaseID + 9),

        /**
         * An unknown error occurred.
         */
        UnknownError(ErrorCodeBaseID + 99)
    }

    /**
     * Summary of the overall result of the template removal operation.
     *
     * This enum indicates the overall success or failure of the template removal operation.
     */
    enum class SummaryErrorCode(val id: Int) {
        /**
         * All templates were successfully removed.
         */
        AllSuccess(SummaryErrorCodeBaseID + 0),

        /**
         * Some templates were successfully removed, but others failed.
         */
        PartialSuccess(SummaryErrorCodeBaseID + 1),

        /**
         * All template removal attempts failed.
         */
        AllFailed(SummaryErrorCodeBaseID + 2),

        /**
         * The template removal operation failed due to an error during initialization.
         */
        InitializationFailed(SummaryErrorCodeBaseID + 3),

        /**
         * The template removal operation failed due to an invalid argument.
         */
        InvalidArgument(SummaryErrorCodeBaseID + 4),

        /**
         * An unknown error occurred during the template removal operation.
         */
        UnknownError(SummaryErrorCodeBaseID + 99);
        companion object {
            /**
             * Helper function to make a summary code from a list of objects.
             *
             * @param array The list of objects to process.
             * @param isSuccessBlock A closure that takes an object and returns a boolean indicating success or failure.
             * Must be true for success cases and false for failure cases.
             * @param isFailedBlock An optional closure that returns true for failure cases;
             * when absent, an object counts as failed if isSuccessBlock returns false.
             *
             * @return A SummaryErrorCode based on the success/failure status of the objects.
             */
        @JvmStatic
        @JvmOverloads
        fun <T> makeSummaryCode(array: Collection<T>, isSuccessBlock: (T) -> Boolean, isFailedBlock: ((T) -> Boolean)? = null): SummaryErrorCode {
        // An element may set one flag, both or neither: with isFailedBlock given, an element for
        // which both blocks return true counts as success and failure, and one for which both
        // return false counts as neither.
        var itContainsSuccess = false
            var itContainsError = false
            // Every element is visited even after both flags are set; the result depends only on
            // which flags end up true, not on order.
            array.forEach { command ->
                if (isSuccessBlock(command)) {
                    itContainsSuccess = true
                }
                // Without isFailedBlock, failure is the negation of success, so every element sets
                // exactly one flag.
                val failedIfTrue = isFailedBlock ?: { element: T -> !isSuccessBlock(element) }
                if (failedIfTrue(command)) {
                    itContainsError = true
                }
            }

            // Success and failure mixed gives PartialSuccess, only successes gives AllSuccess, and
            // only failures gives AllFailed.
            if (itContainsSuccess) {
                if (itContainsError) {
                    return PartialSuccess
                } else {
                    return AllSuccess
                }
            } else if (itContainsError) {
                return AllFailed
            } else {
                // Reached when no element set either flag, including an empty collection, so an
                // empty list reports AllFailed rather than AllSuccess.
                return AllFailed
            }
        }
    }
    }

    companion object {
        /**
         * Detail codes span 21100 to 21199 and summary codes 21000 to 21099, so offsets must stay
         * at or below 99 to keep the ranges apart; KeyNotFound is 21102 and PartialSuccess is
         * 21001.
         */
        const val ErrorCodeBaseID = 21100
        const val SummaryErrorCodeBaseID = 21000
    }
}
