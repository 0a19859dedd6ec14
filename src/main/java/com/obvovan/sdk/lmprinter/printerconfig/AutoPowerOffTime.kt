package com.obvovan.sdk.lmprinter.printerconfig

import com.obvovan.ptouch.sdk.Logging
import com.obvovan.sdk.lmprinter.Log
import com.obvovan.sdk.lmprinter.PrinterModel
import org.json.JSONException

/**
 * Value object for the auto power-off minutes, built only through the companion factories, which
 * hand the request to the native layer.
 */
public data class AutoPowerOffTime(
    /** The time in minutes when the printer turns off when powered from outlet. */
    val minutesOnPower: Int,
    /** The time in minutes when the printer turns off when on battery. */
    val minutesOnBattery: Int,
) {

    /**
     * Private no-argument constructor with both minutes at 0; being private, it is reachable from
     * outside only by reflection.
     */
    private constructor() : this(0, 0)

    companion object {

        /**
         * Create a value object from the minutes of auto power off time.
         *
         * @param model The model to contextualize the returned value.
         * @param minutes The time in minutes to turn off the printer.
         * @return The auto power off time contextualized for [model] with the details of what resulted.
         * In case of failure, check the error code of the result for details.
         * @see AutoPowerOffTime.Minutes for special time values.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun createWithMinutes(model: PrinterModel, minutes: Minutes): CreateResult {
            val methodName = Logging.getCurrentMethodName()
            // Single-value mode: the two per-source minutes are sent as null so only "minutes"
            // carries a value.
            return AutoPowerOffTimeFactory.create(
                model = model,
                minutes = minutes,
                minutesOnPower = null,
                minutesOnBattery = null,
                methodName = methodName
            )
        }

        /**
         * Create a value object from two power source-dependent minutes of auto power off time.
         *
         * @param model The model to contextualize the returned value.
         * @param minutesOnPower The time in minutes to turn off the printer when powered by outlet.
         * @param minutesOnBattery The time in minutes to turn off the printer when powered by battery.
         * @return The auto power off time contextualized for [model] with the details of what resulted.
         * In case of failure, check the error code of the result for details.
         * @see AutoPowerOffTime.Minutes for special time values.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun createWithMinutesLegacy(model: PrinterModel, minutesOnPower: Minutes, minutesOnBattery: Minutes): CreateResult {
            val methodName = Logging.getCurrentMethodName()
            // Per-source mode: "minutes" is sent as null and the outlet and battery values are
            // sent separately.
            return AutoPowerOffTimeFactory.create(
                model = model,
                minutes = null,
                minutesOnPower = minutesOnPower,
                minutesOnBattery = minutesOnBattery,
                methodName = methodName
            )
        }

    }

    /** The time in minutes to automatically turn off the printer when idle. */
    public data class Minutes(val minutes: Int) {

        /**
         * Minutes is a data class, so equality is by value: Minutes(0) equals NeverPowerOff and
         * Minutes(-1) equals KeepCurrent.
         */
        companion object {

            /** The printer will not automatically turn off on idle. */
            @JvmStatic
            val NeverPowerOff = Minutes(0)

            /** Does not change current settings. */
            @JvmStatic
            val KeepCurrent = Minutes(-1)

            /** An obviously invalid minutes for the purposes of debugging. */
            @JvmStatic
            val Invalid = Minutes(-99)

        }

    }

    /** The result of the request. */
    public data class CreateResult(val time: AutoPowerOffTime?, val errorCode: ErrorCode, val allLogs: ArrayList<Log>) {

        private constructor() : this(null, ErrorCode.Success, ArrayList())

        /**
         * Each id is ErrorCodeBaseID plus an offset, e.g. InvalidValue = 20600 + 4 = 20604.
         */
        enum class ErrorCode(val id: Int) {

            Success(ErrorCodeBaseID),

            Unsupported(ErrorCodeBaseID + 1),

            UnsupportedFunctionInsteadUseCreateWithMinutes(ErrorCodeBaseID + 2),

            UnsupportedFunctionInsteadUseCreateWithMinutesLegacy(ErrorCodeBaseID + 3),

            InvalidValue(ErrorCodeBaseID + 4),

        }

        companion object {
            /**
             * Keeps these codes in the 20600 range, separate from PrintSpeed's 20700 range.
             */
            const val ErrorCodeBaseID = 20600
        }

    }

}
