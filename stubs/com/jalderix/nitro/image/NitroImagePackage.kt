// Stand-in for react-native-nitro-image's React package (served only as sources with a JNI core): it
// hands React Native the NitroImageView manager.
package com.jalderix.nitro.image

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.jalderix.nitro.image.views.HybridNitroImageViewManager

class NitroImagePackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(HybridNitroImageViewManager())
}
