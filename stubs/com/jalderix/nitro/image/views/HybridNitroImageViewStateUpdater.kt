// Stand-in for react-native-nitro-image's generated state updater (a JNI function over Fabric's C++
// state): the state here is a NitroImageViewState, which holds the component's props; each prop that
// changed since the old state is set on the hybrid view.
package com.jalderix.nitro.image.views

import com.facebook.react.bridge.ReadableNativeMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.mapbuffer.ReadableMapBuffer
import com.facebook.react.uimanager.StateWrapper
import com.jalderix.nitro.image.HybridImageView

/** Fabric's state of one NitroImageView: the props JS rendered it with. */
class NitroImageViewState(val props: Map<String, Any?>) : StateWrapper {
  override val stateDataMapBuffer: ReadableMapBuffer? get() = null
  override val stateData: ReadableNativeMap? get() = null

  override fun updateState(map: WritableMap) {}

  override fun destroyState() {}
}

object HybridNitroImageViewStateUpdater {
  @JvmStatic
  fun updateViewProps(view: HybridImageView, state: StateWrapper, oldState: StateWrapper?) {
    val props = (state as? NitroImageViewState)?.props ?: return
    val old = (oldState as? NitroImageViewState)?.props
    fun changed(name: String) = name in props && (old == null || old[name] != props[name])
    if (changed("image")) view.image = props["image"] as String?
    if (changed("resizeMode")) view.resizeMode = props["resizeMode"] as String?
    if (changed("recyclingKey")) view.recyclingKey = props["recyclingKey"] as String?
  }
}
