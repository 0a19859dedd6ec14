// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
package expo.modules.kotlin.views

import android.content.Context
import android.widget.LinearLayout
import expo.modules.kotlin.AppContext

/** The base of a module's native view: built by the host with the app's context. */
abstract class ExpoView(context: Context, val appContext: AppContext) : LinearLayout(context)
