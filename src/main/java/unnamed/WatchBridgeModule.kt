/*
 * Bridges JS and a paired wearable through shared WatchFaceBridge state: the module registers
 * itself as the bridge listener on create, pushes snapshots, messages, credentials and faces to
 * the watch, and answers watch requests parked as TaskCompletionSource entries. Fields shared with
 * the bridge are read and written under WatchFaceBridge.lock.
 */
package unnamed

import android.content.ContextWrapper
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import org.json.JSONObject

class WatchBridgeModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("WatchBridge")

    Function<Any>("getState") { WatchFaceBridge.getStatus() }

    Events("onWatchAction", "onWatchState", "onWatchRequest")

    OnCreate {
      WatchFaceBridge.bridgeListener = this@WatchBridgeModule
      WatchFaceBridge.initialize(appContext.reactContext as ContextWrapper)
    }

    // While JS listens the bridge is ready: events queued before go out, later ones at once.
    OnStartObserving {
      // Setting ready and copying then clearing pendingEvents inside one lock hands each queued
      // entry out exactly once; dispatch posts to mainHandler only after the lock is released.
      val queued = synchronized(WatchFaceBridge.lock) {
        WatchFaceBridge.ready = true
        ArrayList(WatchFaceBridge.pendingEvents).also { WatchFaceBridge.pendingEvents.clear() }
      }
      for (entry in queued) {
        // Queue entries are untyped, so each is cast back to an event name and a params map; an
        // entry of any other shape throws here.
        val (event, params) = entry as Pair<*, *>
        WatchFaceBridge.mainHandler.post(EventDispatchTask(17, event as String, params as Map<*, *>))
      }
    }
    OnStopObserving {
      synchronized(WatchFaceBridge.lock) { WatchFaceBridge.ready = false }
    }

    Function("updateSnapshot") { json: String ->
      var result = true
      val context = WatchFaceBridge.appContext
      if (context != null) {
        val now = System.currentTimeMillis()
        context.getSharedPreferences("watchBridge", 0).edit().putString("snapshot", json)
          .putLong("snapshotAt", now).apply()
        val request = PutDataMapRequest.create("/ikp/snapshot")
        request.dataMap.putString("json", json)
        request.dataMap.putLong("at", now)
        val putRequest = request.asPutDataRequest()
        putRequest.setUrgent()
        Wearable.getDataClient(context).putDataItem(putRequest)
        // Returns false when the watch is neither reachable nor paired, yet the snapshot is still
        // saved and the data item still submitted.
        if (!WatchFaceBridge.reachable && !WatchFaceBridge.paired) {
          result = false
        }
      } else {
        result = false
      }
      result
    }
    Function("sendToWatch") { json: String ->
      val bytes = json.toByteArray(Charsets.UTF_8)
      WatchFaceBridge.sendToNodes("/ikp/msg", bytes)
    }
    Function("sendCredentials") { name: String -> WatchFaceBridge.sendAccount(name) }

    AsyncFunction("prepareFaces") { faces: List<Map<String, String>> -> WatchFaceBridge.syncFaces(faces) }

    Function("replyToWatch") { requestId: String, reply: String ->
      var result = true
      val pending: TaskCompletionSource<ByteArray>?
      synchronized(WatchFaceBridge.lock) {
        @Suppress("UNCHECKED_CAST")
        pending = WatchFaceBridge.pendingRequests.remove(requestId) as TaskCompletionSource<ByteArray>?
      }
      if (pending == null) {
        result = false
      } else {
        val payload = JSONObject().put("reply", reply).toString()
        val bytes = payload.toByteArray(Charsets.UTF_8)
        pending.trySetResult(bytes)
      }
      result
    }
  }
}
