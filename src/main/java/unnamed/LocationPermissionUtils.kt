/*
 * Bridges Android location permissions to coroutines: requestWithCallback completes a
 * CompletableDeferred, and the per-permission states are merged into one foreground state and then
 * a LocationPermissionResponse. Background location is requested only from Android Q, after
 * foreground access is confirmed. readEmojiMetadata walks a big-endian directory to a 'meta'
 * entry, then to an 'Emji' or 'emji' group, and returns a table view at that group's little-endian
 * root.
 */
package unnamed

import android.Manifest
import android.os.Build
import expo.modules.location.next.LocationAccuracy
import expo.modules.location.next.LocationPermissionResponse
import expo.modules.location.next.LocationPermissionStatus
import expo.modules.location.next.LocationScope
import kotlinx.coroutines.CompletableDeferred
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer

internal val FOREGROUND_PERMISSIONS = arrayOf(
  Manifest.permission.ACCESS_COARSE_LOCATION,
  Manifest.permission.ACCESS_FINE_LOCATION
)

/**
 * Requested only from API Q up, where background location is its own permission; older versions
 * use FOREGROUND_PERMISSIONS.
 */
internal val ALL_PERMISSIONS = arrayOf(
  Manifest.permission.ACCESS_COARSE_LOCATION,
  Manifest.permission.ACCESS_FINE_LOCATION,
  Manifest.permission.ACCESS_BACKGROUND_LOCATION
)

internal val COARSE_PERMISSIONS = arrayOf(
  Manifest.permission.ACCESS_COARSE_LOCATION
)

internal fun PermissionRequester.checkForegroundGranted() {
  val isFineGranted = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
  val isCoarseGranted = hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
  if (!isFineGranted && !isCoarseGranted) {
    throw PermissionException(
      "Foreground location permissions are not granted. Call requestForegroundPermissions() and make sure the user grants precise or approximate location.",
      null
    )
  }
}

/**
 * Priority is granted, then denied, then undetermined. Example: coarse DENIED and fine
 * UNDETERMINED give DENIED; canAskAgain is true if either entry allows asking.
 */
internal fun combinePermissionStates(permissions: Map<String, PermissionState>): PermissionState {
  val coarsePermission = permissions.getPermissionState(Manifest.permission.ACCESS_COARSE_LOCATION)
  val finePermission = permissions.getPermissionState(Manifest.permission.ACCESS_FINE_LOCATION)

  val status: PermissionStatus = if (
    coarsePermission.status == PermissionStatus.GRANTED ||
    finePermission.status == PermissionStatus.GRANTED
  ) {
    PermissionStatus.GRANTED
  } else if (
    coarsePermission.status == PermissionStatus.DENIED ||
    finePermission.status == PermissionStatus.DENIED
  ) {
    PermissionStatus.DENIED
  } else {
    PermissionStatus.UNDETERMINED
  }
  return PermissionState(status, coarsePermission.canAskAgain || finePermission.canAskAgain)
}

/**
 * A permission missing from the map counts as undetermined and askable, so partial result maps
 * still combine.
 */
internal fun Map<String, PermissionState>.getPermissionState(permission: String) = this[permission] ?: PermissionState(PermissionStatus.UNDETERMINED, true)

internal suspend fun PermissionRequester.getPermissionResponse(shouldRequestBackground: Boolean): LocationPermissionResponse {
  val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    ALL_PERMISSIONS
  } else {
    FOREGROUND_PERMISSIONS
  }
  val permissionResults = requestPermissions(*permissions)
  val foregroundPermission = combinePermissionStates(permissionResults)
  // Below Q there is no separate background permission, so background simply mirrors the combined
  // foreground state.
  val backgroundPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    permissionResults.getPermissionState(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
  } else {
    foregroundPermission
  }
  val foregroundGranted = foregroundPermission.status == PermissionStatus.GRANTED
  val backgroundGranted = backgroundPermission.status == PermissionStatus.GRANTED
  val permission =
    if (shouldRequestBackground) backgroundPermission else foregroundPermission

  val status = when (permission.status) {
    PermissionStatus.GRANTED -> LocationPermissionStatus.GRANTED
    PermissionStatus.UNDETERMINED -> LocationPermissionStatus.UNDETERMINED
    PermissionStatus.DENIED -> LocationPermissionStatus.DENIED
  }

  // Example: background requested, foreground granted, background denied gives status DENIED,
  // granted false, scope WHEN_IN_USE; without the background request the same results give GRANTED
  // and true.
  return LocationPermissionResponse(
    status = status,
    granted = foregroundGranted && (!shouldRequestBackground || backgroundGranted),
    canAskAgain = permission.canAskAgain,
    scope = when {
      backgroundGranted -> LocationScope.ALWAYS
      foregroundGranted -> LocationScope.WHEN_IN_USE
      else -> LocationScope.NOT_GRANTED
    },
    accuracy = when {
      // Reads the raw fine and coarse entries, so fine wins when both are granted.
      permissionResults.getPermissionState(Manifest.permission.ACCESS_FINE_LOCATION).status == PermissionStatus.GRANTED -> LocationAccuracy.FULL
      permissionResults.getPermissionState(Manifest.permission.ACCESS_COARSE_LOCATION).status == PermissionStatus.GRANTED -> LocationAccuracy.REDUCED
      else -> LocationAccuracy.NOT_GRANTED
    },
    expires = "never"
  )
}

internal suspend fun PermissionRequester.requestPermissions(vararg permissions: String): Map<String, PermissionState> {
  val deferred = CompletableDeferred<Map<String, PermissionState>>()

  // One permission state per permission, delivered through the callback
  requestWithCallback(deferred::complete, *permissions)

  // Waits for the callback with the user's response.
  return deferred.await()
}

/**
 * Below Q it returns at once. Otherwise the manifest must declare background location and
 * foreground access must be granted, re-requested first; the background result is awaited but not
 * returned.
 */
internal suspend fun PermissionRequester.requestBackgroundPermission() {
  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
    return
  }

  val isBackgroundPreviouslyDeclared = isBackgroundDeclared()
  if (!isBackgroundPreviouslyDeclared) {
    throw MissingManifestPermissionException("You need to add `ACCESS_BACKGROUND_LOCATION` to the AndroidManifest", null)
  }

  val foregroundResult = requestPermissions(*FOREGROUND_PERMISSIONS)
  val permission = combinePermissionStates(foregroundResult)

  if (permission.status != PermissionStatus.GRANTED) {
    throw ModuleRuntimeException(
      "Need to have foreground permissions granted, before asking for background permissions. Call requestForegroundPermissions() first and make sure the foreground location is granted.",
      null
    )
  }

  val deferred = CompletableDeferred<Map<String, PermissionState>>()
  requestWithCallback(deferred::complete, *arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
  deferred.await()
}

/**
 * Works on a duplicate so the caller's buffer position is left untouched.
 */
internal fun readEmojiMetadata(buffer: MappedByteBuffer): EmojiMetadataTable? {
  val data = buffer.duplicate()
  data.order(ByteOrder.BIG_ENDIAN)
  (data as Buffer).position(data.position() + 4)
  // The count is read unsigned; more than 100 entries skips the search and ends at the failure
  // below.
  val tableCount = data.short.toInt() and 0xffff
  if (tableCount <= 100) {
    (data as Buffer).position(data.position() + 6)
    var groupIndex = 0
    var tableIndex = 0
    var metaOffset = -1L
    // Each directory entry is 16 bytes: a tag, four skipped bytes, an unsigned offset and four
    // more skipped bytes.
    while (true) {
      if (tableIndex >= tableCount) {
        metaOffset = -1L
        break
      }
      val tag = data.int
      (data as Buffer).position(data.position() + 4)
      metaOffset = data.int.toLong() and 0xffffffffL
      (data as Buffer).position(data.position() + 4)
      // Table tag 'meta'
      if (1835365473 == tag) {
        break
      }
      tableIndex++
    }
    if (metaOffset != -1L) {
      // Turns the absolute offset into a relative move; e.g. matching on the third entry leaves
      // the position at 12 + 48 = 60, so offset 200 skips 140.
      val skip = (metaOffset - data.position()).toInt()
      (data as Buffer).position(data.position() + skip)
      (data as Buffer).position(data.position() + 12)
      val groupCount = data.int.toLong() and 0xffffffffL
      while (groupIndex < groupCount) {
        // Group entries are 12 bytes: tag, offset relative to the meta start, and an ignored third
        // int; non-matching tags are skipped.
        val tag = data.int
        val groupOffset = data.int.toLong() and 0xffffffffL
        data.int
        // Group tags 'Emji' and 'emji'
        if (1164798569 != tag && 1701669481 != tag) {
          groupIndex++
          continue
        }
        (data as Buffer).position((groupOffset + metaOffset).toInt())
        val table = EmojiMetadataTable()
        // Group contents are little-endian; the first int is an offset from the current position
        // to the root table.
        data.order(ByteOrder.LITTLE_ENDIAN)
        val rootOffset = data.getInt(data.position())
        val tablePosition = data.position() + rootOffset
        table.buffer = data
        table.position = tablePosition
        // The int stored at the table position is subtracted to find its vtable, whose first short
        // is recorded as the vtable size.
        val vtableStart = tablePosition - data.getInt(tablePosition)
        table.vtableStart = vtableStart
        table.vtableSize = (table.buffer as ByteBuffer).getShort(vtableStart).toInt()
        return table
      }
    }
    // Reached when no directory entry or no group tag matches; null is returned after the fail
    // call.
    ErrorHelpers.fail("Cannot read metadata.")
    return null
  }
  ErrorHelpers.fail("Cannot read metadata.")
  return null
}
