package com.obvovan.sdk.lmprinter.printerconfig

import com.obvovan.ptouch.sdk.Logging
import com.obvovan.sdk.lmprinter.Log
import com.obvovan.sdk.lmprinter.PrinterModel
import org.json.JSONException

/**
 * rawModelID is filled from the "model" key of the native result and is not part of the public
 * API.
 */
public data class PrintSpeed(val rate: Rate, private val rawModelID: Int) {

    /**
     * Private no-argument constructor defaulting to Rate1ips and model ID 0.
     */
    private constructor() : this(Rate.Rate1ips, 0)

    companion object {

        /**
         * Create a value object from a print speed rate.
         *
         * @param model The model to contextualize the returned value.
         * @param rate The desired print speed rate.
         * @return The calculated and returned print speed value contextualized for [model] with the details of what resulted.
         * In case of failure, check the error code of the result for details.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun createWithRate(model: PrinterModel, rate: Rate): CreateResult {
            val methodName = Logging.getCurrentMethodName()
            // Named arguments matter here: the factory declares policy before rate, so passing
            // them by position would swap their types.
            return PrintSpeedFactory.create(
                model = model,
                rate = rate,
                policy = null,
                methodName = methodName
            )
        }

        /**
         * Create a value object from a print speed policy.
         *
         * @param model The model to contextualize the returned value.
         * @param policy The desired print speed policy.
         * @return The calculated and returned print speed value contextualized for [model] with the details of what resulted.
         * In case of failure, check the error code of the result for details.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun createWithPolicy(model: PrinterModel, policy: Policy): CreateResult {
            val methodName = Logging.getCurrentMethodName()
            return PrintSpeedFactory.create(
                model = model,
                rate = null,
                policy = policy,
                methodName = methodName,
            )
        }

    }

    /** The speed of printing. */
    public enum class Rate(val id: Int) {
        /**
         * The id equals the inches-per-second figure in the name, e.g. Rate3ips has id 3.
         */
        Rate1ips(1),
        Rate2ips(2),
        Rate3ips(3),
        Rate4ips(4),
        Rate5ips(5),
        Rate6ips(6),
        Rate7ips(7),
        Rate8ips(8),
    }

    /** The printing speed on a given performance trade-off. */
    public enum class Policy(val id: Int) {
        /**
         * The policy ids 0 to 2 are what gets sent as "policy"; keep them stable.
         */
        AsFastAsPossible(0),
        MiddleSpeed(1),
        AsSlowAsPossible(2),
    }

    /** The result of the request. */
    public data class CreateResult(val speed: PrintSpeed?, val errorCode: ErrorCode, val allLogs: ArrayList<Log>) {

        private constructor() : this(null, ErrorCode.Success, ArrayList())

        /**
         * Each id is ErrorCodeBaseID plus an offset, e.g. InvalidValue = 20700 + 2 = 20702.
         */
        public enum class ErrorCode(val id: Int) {

            Success(ErrorCodeBaseID),

            Unsupported(ErrorCodeBaseID + 1),

            InvalidValue(ErrorCodeBaseID + 2),

        }

        companion object { const val ErrorCodeBaseID = 20700 }

    }

}
