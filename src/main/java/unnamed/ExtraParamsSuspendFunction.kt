/*
 * getExtraParamsAsync logs a debug entry to two targets, then awaits ExtraParamsStore.load();
 * cleanUpOldFiles hands the files directory and current date to UpdatesDirectoryCleaner with an
 * empty callback.
 */
package unnamed

import expo.modules.updates.UpdatesModule
import java.util.Date

internal suspend fun UpdatesModule.getExtraParamsAsync(): Any? {
  val filesDir = a().filesDir
  val logger = MultiTargetLogger(listOf(LogTarget("dev.expo.updates"), LogTarget(filesDir)))
  logger.log(
    LogLevel.Debug,
    LogFormatter.format("Called getExtraParamsAsync", LogCode.None, LogLevel.Debug, null, null, null),
    null
  )
  return ExtraParamsStore.load().await()
}

internal suspend fun UpdatesModule.cleanUpOldFiles() {
  val updatesDirectory = a().filesDir
  UpdatesDirectoryCleaner(updatesDirectory).cleanUp(Date()) { }
}
