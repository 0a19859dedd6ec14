package com.obvovan.ptouch.sdk

import com.obvovan.sdk.lmprinter.Log

/**
 * Registers a native progress task on construction and removes it on close, so create it in a use
 * block to keep the registration from outliving the work.
 */
class ProgressTask(private val name: String) : AutoCloseable {

    /**
     * Callback interface for progress updates.
     *
     * Implement this interface to receive notifications about the progress of a task.
     */
    interface Callback {
        /**
         * Called when the progress of a task is updated.
         *
         * @param name The name of the task.
         * @param progressPercentage The current percentage of progress.
         */
        fun onProgress(name: String, progressPercentage: Int)
    }

    /**
     * Error codes for the ProgressTask class.
     *
     * These error codes are used to indicate the status of the progress task operations.
     */
    enum class ErrorCode(val id: Int) {
        /**
         * Successful operation.
         */
        Success(0),
        /**
         * Task not found.
         */
        TaskNotFound(-1),
        /**
         * Invalid argument.
         */
        InvalidArgument(-2)
    }

    // Registers the task and holds its ID.
    val taskId = JNIWrapper.ProgressRegisterTaskJNI(name)

    /**
     * Any non-zero result is logged at Error level and then ignored; no method here throws or
     * returns the code, so callers carry on after a failure.
     */
    private fun handleResult(ret: Int, message: String) {
        val defaultErrorCode = ErrorCode.Success
        if (ret != ErrorCode.Success.id) {
            Logging.sendLogWithLevelV4(Log.Level.Error, message, ret, Logging.getCurrentFileName(), Logging.getCurrentLine())
            when (ret) {
                ErrorCode.TaskNotFound.id -> {}
                ErrorCode.InvalidArgument.id -> {}
                else -> {}
            }
        }
    }

    // Remove the task.
    private fun removeTask() {
        val ret = JNIWrapper.ProgressRemoveTaskJNI(taskId)
        handleResult(ret, "Failed to remove task")
    }

    // Adds a callback that receives progress updates of the registered task.
    // @param callback The callback to be notified.
    fun addCallBack(callback: Callback) {
        val ret = JNIWrapper.ProgressAddCallBackJNI(taskId, callback)
        handleResult(ret, "Failed to add callback")
    }

    /**
     * Closes the ProgressTask by removing it.
     *
     * This method is called when the ProgressTask is no longer needed.
     */
    override fun close() {
        removeTask()
    }

    /**
     * Get the total of the task.
     *
     * @return The total of the task. Returns 0 if an error occurs.
     */
    fun getTotal(): Int {
        // A negative result is an error code; it is logged and reported as 0, so a failed query
        // looks the same as a task whose total is 0.
        val ret = JNIWrapper.ProgressGetTotalJNI(taskId)
        return if (ret >= 0) {
            ret
        } else {
            handleResult(ret, "Failed to get total")
            0
        }
    }

    /**
     * Set the total of the task.
     *
     * @param total The total of the task. Negative values are rejected and logged.
     */
    fun setTotal(total: Int) {
        // Negative totals are refused before reaching the native call and logged as
        // InvalidArgument.
        if (total < 0) {
            handleResult(ErrorCode.InvalidArgument.id, "Failed to set total")
        } else {
            val ret = JNIWrapper.ProgressSetTotalJNI(taskId, total)
            handleResult(ret, "Failed to set total")
        }
    }

    /**
     * Update the progress of the task.
     *
     * @param increment The amount by which the progress advances.
     */
    fun updateProgress(increment: Int) {
        val ret = JNIWrapper.ProgressUpdateProgressJNI(taskId, increment)
        handleResult(ret, "Failed to update progress")
    }
}
