// Stand-in for Expo's ReactActivityDelegateWrapper: wraps React Native's activity delegate and hands
// the activity's new intents, results and lifecycle on to the Expo modules, and its keys, back presses
// and window focus on to the wrapped delegate.
package expo.modules

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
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

  /**
   * Key events go straight to the wrapped delegate in this stub, while Expo's own wrapper first
   * offers each key event to the packages' ReactActivityHandlers and falls back to the delegate
   * only when none of them handles it.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = delegate.onKeyDown(keyCode, event)

  override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean = delegate.onKeyUp(keyCode, event)

  override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean = delegate.onKeyLongPress(keyCode, event)

  override fun onBackPressed(): Boolean = delegate.onBackPressed()

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    delegate.onWindowFocusChanged(hasFocus)
  }
}
