/*
 * Turns a printer model plus either a speed rate or a policy into a PrintSpeed.CreateResult
 * computed by native code. create routes global logging into a new list first. It then sends the
 * raw model ID and the chosen option's enum id as JSON to the native factory and deserializes its
 * reply. The result combines the reply's speed and error code with the logs gathered during the
 * call.
 */
package com.obvovan.sdk.lmprinter.printerconfig

import com.obvovan.ptouch.sdk.JNIUtil
import com.obvovan.ptouch.sdk.JNIWrapper
import com.obvovan.ptouch.sdk.Logging
import com.obvovan.sdk.lmprinter.Log
import com.obvovan.sdk.lmprinter.PrinterModel
import com.obvovan.sdk.lmprinter.convertPrinterModel
import org.json.JSONException

class PrintSpeedFactory {

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun create(
            model: PrinterModel,
            policy: PrintSpeed.Policy?,
            rate: PrintSpeed.Rate?,
            methodName: String,
        ): PrintSpeed.CreateResult {

            val allLogs = arrayListOf<Log>()

            // This is registered before the JNI calls so that logs they emit land in allLogs.
            setNewGlobalLogging(methodName, allLogs)

            val rawModelID = JNIWrapper.getIDFromPrinterInfoModel(convertPrinterModel(model))

            // Enum ids are sent rather than names, and the option left out is null; e.g.
            // createWithPolicy(model, MiddleSpeed) sends policy 1 and rate null.
            val rawParametersJSON = JNIUtil.JSONSerialize(
                mapOf(
                    "model" to rawModelID,
                    "policy" to policy?.id,
                    "rate" to rate?.id
                ), null
            )

            val rawResultJSON = JNIWrapper.createPrintSpeedJNI(rawParametersJSON)

            // The logs are collected through the logging callback; the raw model ID is read from the "model" key.
            val rawResult = JNIUtil.JSONObjectDeserialize(
                PrintSpeed.CreateResult::class.java, null, rawResultJSON, mapOf(
                    "allLogs" to "", "rawModelID" to "model",
                )
            )

            val errorCode = rawResult.errorCode

            val printSpeed = rawResult.speed

            // Only speed and errorCode come from the native reply, and allLogs is the list filled
            // through the callback.
            return PrintSpeed.CreateResult(
                speed = printSpeed,
                errorCode = errorCode,
                allLogs = allLogs
            )
        }

        private fun setNewGlobalLogging(whereCause: String, allLogs: MutableList<Log>) {
            // The lambda { it } hands each value back unchanged.
            Logging.setNewGlobalLogging(whereCause) { it }
            Logging.addCallback { log -> allLogs.add(log) }
        }

    }

}
