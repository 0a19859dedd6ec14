/*
 * Builds an AutoPowerOffTime.CreateResult by passing the model and the minute choices to native
 * code as JSON. create first routes global logging into a new list. It then resolves the model's
 * raw ID, serializes the parameters, calls the native factory and deserializes its JSON reply. The
 * result pairs that reply's time and error code with the logs captured during the call.
 */
package com.obvovan.sdk.lmprinter.printerconfig

import com.obvovan.ptouch.sdk.JNIUtil
import com.obvovan.ptouch.sdk.JNIWrapper
import com.obvovan.ptouch.sdk.Logging
import com.obvovan.sdk.lmprinter.Log
import com.obvovan.sdk.lmprinter.PrinterModel
import com.obvovan.sdk.lmprinter.convertPrinterModel
import org.json.JSONException

internal class AutoPowerOffTimeFactory {

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun create(
            model: PrinterModel,
            minutes: AutoPowerOffTime.Minutes?,
            minutesOnPower: AutoPowerOffTime.Minutes?,
            minutesOnBattery: AutoPowerOffTime.Minutes?,
            methodName: String,
        ): AutoPowerOffTime.CreateResult {

            val allLogs = arrayListOf<Log>()

            // This runs before any JNI call, so logs emitted while resolving the model and
            // creating the value land in allLogs.
            setNewGlobalLogging(methodName, allLogs)

            val rawModelID = JNIWrapper.getIDFromPrinterInfoModel(convertPrinterModel(model))

            // Callers set either minutes or the minutesOnPower/minutesOnBattery pair, and the
            // unset ones go in as null values; e.g. createWithMinutes(model, Minutes(10)) sends
            // minutes 10 and null for both others.
            val rawParametersJSON = JNIUtil.JSONSerialize(mapOf(
                "model" to rawModelID,
                "minutes" to minutes?.minutes,
                "minutesOnPower" to minutesOnPower?.minutes,
                "minutesOnBattery" to minutesOnBattery?.minutes,
            ), null)

            val rawResultJSON = JNIWrapper.createAutoPowerOffTimeJNI(rawParametersJSON)

            // The logs are collected through the logging callback, not from the JSON result.
            val rawResult = JNIUtil.JSONObjectDeserialize(AutoPowerOffTime.CreateResult::class.java, null, rawResultJSON, mapOf(
                "allLogs" to ""
            ))

            val errorCode = rawResult.errorCode

            val autoPowerOffTime = rawResult.time

            // A new result is built so that allLogs holds the callback-collected list rather than
            // anything from the deserialized object.
            return AutoPowerOffTime.CreateResult(time = autoPowerOffTime, errorCode = errorCode, allLogs = allLogs)
        }

        private fun setNewGlobalLogging(whereCause: String, allLogs: MutableList<Log>) {
            // The lambda { it } hands each value back unchanged.
            Logging.setNewGlobalLogging(whereCause) { it }
            Logging.addCallback { log -> allLogs.add(log) }
        }

    }

}
