/*
 * Reads a pd3 file through a native call and returns its device-dependent header with an error
 * that carries the logs collected during the call. analyzePD3 first starts a global logging
 * session and adds a callback that appends each log to a local list. It then passes the file path
 * to JNI and deserializes the returned JSON into a Result. Finally it rebuilds that Result so its
 * Error holds the collected logs and description.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.ptouch.sdk.JNIUtil
import com.obvovan.ptouch.sdk.JNIWrapper
import com.obvovan.ptouch.sdk.Logging
import com.obvovan.ptouch.sdk.PtouchDeviceDependedDataHeader
import org.json.JSONException

/**
 * The class of analyzer which analyzes pd3 file format.
 *
 */
class FileAnalyzer {

    companion object {

        /**
         *  Analyzes the pd3 file and return the information as PtouchDeviceDependedDataHeader object.
         * @param filePath the path of pd3 file.
         * @return the information in the file and the error.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun analyzePD3(filePath: String): Result<PtouchDeviceDependedDataHeader> {
            val logs = mutableListOf<Log>()
            // Set up before the native call so that logs raised while it runs reach the list.
            Logging.setNewGlobalLogging(Logging.getCurrentMethodName()) { it }
            Logging.addCallback { log -> logs.add(log) }

            val jsonString = JNIWrapper.FileAnalyzerAnalyzePD3JNI(filePath)

            val result = JNIUtil.JSONObjectDeserialize(
                Result::class.java,
                arrayOf(PtouchDeviceDependedDataHeader::class.java),
                jsonString,
                hashMapOf(Pair("allLogs", ""), Pair("description", ""),
                    Pair("modifiedDate", "modifiedDateByEpochMill"))
            )

            // Takes the description of the last collected log, or an empty string when none
            // arrived.
            val errorDescription = logs.lastOrNull()?.errorDescription ?: ""
            return Result(result.report as PtouchDeviceDependedDataHeader?, Error(result.error.code, logs, errorDescription))
        }
    }

    data class Result<T>(val report: T?, val error: Error) {
        private constructor() : this(null, Error(Error.Code.NoError, arrayListOf(), ""))
    }

    data class Error(val code: Code, val allLogs: List<Log>, val description: String) {
        private constructor() : this(Code.NoError, arrayListOf(), "")

        companion object {
            const val ErrorCodeBaseID = 40000
        }
        /**
         * Ids are offsets from 40000, so FileFormatIncorrectly is 40002 and UnknownError is 40099.
         */
        enum class Code(val id: Int) {
            NoError(ErrorCodeBaseID),
            FileNotFound(ErrorCodeBaseID + 1),
            FileFormatIncorrectly(ErrorCodeBaseID + 2),
            UnknownError(ErrorCodeBaseID + 99),
        }
    }
}
