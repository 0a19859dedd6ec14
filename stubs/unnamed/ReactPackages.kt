// Stand-ins for the React Native libraries in the app's package list that no registry serves in a form
// that runs here (their JS, views and native code are absent): each is a ReactPackage with nothing in it.
package unnamed

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

open class EmptyReactPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}

class ModulePackage(val kind: Int) : EmptyReactPackage()

class ViewPackage(val kind: Int) : EmptyReactPackage()

class ComponentPackage(val kind: Int) : EmptyReactPackage()

class WidgetPackage : EmptyReactPackage()

class FontPackage : EmptyReactPackage()

class StoragePackage : EmptyReactPackage()

class NetworkPackage : EmptyReactPackage()

class SensorPackage : EmptyReactPackage()

class CameraPackage : EmptyReactPackage()
