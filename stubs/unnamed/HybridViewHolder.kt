// Stand-in for Nitro's generated view-manager glue (react-native-nitro-modules, served only as sources
// with a JNI core): what a native view of a hybrid view carries under R.id.associated_hybrid_view_tag.
package unnamed

import com.facebook.react.uimanager.StateWrapper
import com.jalderix.nitro.image.HybridImageView

class HybridViewHolder(val hybridView: HybridImageView) {
  /** The Fabric state last applied to the view; the next update is diffed against it. */
  var stateWrapper: StateWrapper? = null
}
