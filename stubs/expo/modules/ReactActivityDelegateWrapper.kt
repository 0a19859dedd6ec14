// Stand-in for Expo's ReactActivityDelegateWrapper: wraps React Native's activity delegate and hands
// the activity's new intents, results and lifecycle on to the Expo modules.
package expo.modules

import android.content.Intent
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

class ReactActivityDelegateWrapper(
  private val activity: ReactActivity,
  @Suppress("UNUSED_PARAMETER") isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate
) : ReactActivityDelegate(activity, delegate.mainComponentName) {
  private val registry get() = ExpoModulesPackage.registry(activity)

  override fun onCreate(savedInstanceState: Bundle?) {
    registry.onActivityCreated(activity)
    delegate.onCreate(savedInstanceState)
  }

  override fun onResume() {
    delegate.onResume()
    registry.onActivityCreated(activity)
    registry.onActivityEntersForeground()
  }

  override fun onPause() {
    delegate.onPause()
    registry.onActivityEntersBackground()
  }

  override fun onDestroy() {
    delegate.onDestroy()
    registry.onActivityDestroys()
  }

  override fun onNewIntent(intent: Intent?): Boolean {
    intent?.let { registry.onNewIntent(it) }
    return delegate.onNewIntent(intent)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    registry.onActivityResult(activity, requestCode, resultCode, data)
    delegate.onActivityResult(requestCode, resultCode, data)
  }
}
