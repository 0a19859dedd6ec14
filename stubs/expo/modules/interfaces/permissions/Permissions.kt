// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
package expo.modules.interfaces.permissions

import android.content.Context
import android.content.pm.PackageManager

fun interface PermissionsResponseListener {
  fun onResult(result: Map<String, Boolean>)
}

/** The app's permission checks; asking answers with the state the system holds (no dialog here). */
open class Permissions(private val context: Context) {
  fun hasGrantedPermissions(vararg permissions: String): Boolean =
    permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

  fun askForPermissions(listener: PermissionsResponseListener, vararg permissions: String) {
    listener.onResult(permissions.associateWith { hasGrantedPermissions(it) })
  }
}
