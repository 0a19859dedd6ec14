package unnamed

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class WatchBridgeModule : Module() {
  override fun definition() = ModuleDefinition {
    // JS code looks this module up by the name "WatchBridge".
    Name("WatchBridge")

    Function<Any>("getState") { mapOf<String, Any>() }

    // Declares the event names JS listeners can subscribe to on this module.
    Events("onWatchAction", "onWatchState", "onWatchRequest")

    OnCreate { }

    OnStartObserving { }
    OnStopObserving { }

    Function("updateSnapshot") { _: String -> false }
    Function("sendToWatch") { _: String -> false }
    Function("sendCredentials") { _: String -> false }

    AsyncFunction("prepareFaces") { _: List<Map<String, String>> -> mapOf<String, Any>() }

    Function("replyToWatch") { _: String, _: String -> false }
  }
}
