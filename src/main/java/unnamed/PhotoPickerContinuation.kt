/*
 * Runs the launcher and passes an ItemListState through; a cancelled result throws
 * OperationCanceledException and a failed one throws PhotoPickerParseException. runSuspendBlock
 * simply invokes its block.
 */
package unnamed

import android.os.OperationCanceledException

internal suspend fun awaitPhotoPickerResult(launch: suspend () -> PhotoPickerResult): ItemListState =
    when (val result = launch()) {
        is ItemListState -> result
        is PhotoPickerCancelled -> throw OperationCanceledException()
        is PhotoPickerFailed -> throw PhotoPickerParseException("Failed to parse PhotoPicker result", null)
    }

internal suspend fun <T> runSuspendBlock(block: suspend () -> T): T = block()
