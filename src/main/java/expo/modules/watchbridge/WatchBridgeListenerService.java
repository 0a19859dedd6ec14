/*
 * Receives the watch's Wear OS messages and requests and hands them to WatchFaceBridge. The bridge
 * holds the shared lock, the ready flag, the listener, the pending event and request queues, the
 * app context and the handlers. WatchFaceBridge.initialize is called on every entry before any
 * bridge state is used. Actions and requests reach the app as events posted through the bridge,
 * but only while it is ready and has a listener; otherwise the watch gets an "asleep" answer at
 * once. Requests that need the app get an asynchronous answer. A TaskCompletionSource is stored in
 * pendingRequests under a fresh id and completed either by a reply or by a timeout.
 */
package expo.modules.watchbridge;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.UUID;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.WatchFaceBridge;

/**
 * The phone-side listener Play services starts for the watch's messages and requests on /ikp paths.
 */
public class WatchBridgeListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent message) {
        WatchBridgeListenerService service = this;
        if (service != null) {
                byte[] data = message.getData();
                WatchFaceBridge.initialize(service);
                String path = message.getPath();
                // The path is first compared by hash and each hit is then confirmed with equals,
                // since different strings can share a hash. Paths other than /ikp/action and
                // /ikp/faces are ignored.
                int hashCode = path.hashCode();
                if (hashCode != -1889291098) {
                    if (hashCode == 1420729670 && path.equals("/ikp/action")) {
                        boolean ready = false;
                        // Both readiness fields are read under the bridge lock, the same lock that
                        // guards the queues, so they are seen together. The event itself is posted
                        // after the lock is released.
                        synchronized (WatchFaceBridge.lock) {
                            if (WatchFaceBridge.ready && WatchFaceBridge.bridgeListener != null) {
                                ready = true;
                            }
                        }
                        if (ready) {
                            String json = new String(data, Charsets.UTF_8);
                            // The action body is passed on unchanged, as a UTF-8 string under the
                            // "json" key.
                            WatchFaceBridge.postEvent("onWatchAction", MapsKt.mapOf(new Pair<>("json", json)));
                        } else {
                            // Bridge not ready: answer the watch with a failed ack.
                            String sourceNodeId = message.getSourceNodeId();
                            String json = new String(data, Charsets.UTF_8);
                            Context context = WatchFaceBridge.appContext;
                            if (context != null) {
                                // A body that is not JSON, or has no id, leaves id empty, and then
                                // no ack is sent at all.
                                String id = "";
                                try {
                                    id = new JSONObject(json).optString("id");
                                } catch (Exception ignored) {
                                }
                                if (id.length() != 0) {
                                    String ack;
                                    try {
                                        // For an action with id "a1" the ack is
                                        // {"type":"ack","id":"a1","state":"failed","reason":"asleep"}.
                                        ack = new JSONObject().put("type", "ack").put("id", id).put("state", "failed").put("reason", "asleep").toString();
                                    } catch (org.json.JSONException e) {
                                        throw new IllegalStateException(e);
                                    }
                                    byte[] bytes = ack.getBytes(Charsets.UTF_8);
                                    // The ack goes back to the node that sent the action, on the
                                    // /ikp/msg path.
                                    Wearable.getMessageClient(context).sendMessage(sourceNodeId, "/ikp/msg", bytes);
                                }
                            }
                        }
                    }
                } else if (path.equals("/ikp/faces")) {
                    // Face messages are passed to the bridge's executor instead of being handled
                    // on this thread: the watch names the thumbnails it lacks, and each is sent
                    // again.
                    WatchFaceBridge.executor.execute(() -> {
                        try {
                            // A body of ["a","b"] sends face "a" and then face "b". A body that is
                            // not a JSON array is dropped whole.
                            JSONArray keys = new JSONArray(new String(data, Charsets.UTF_8));
                            for (int i = 0; i < keys.length(); i++) {
                                WatchFaceBridge.sendFace(keys.optString(i));
                            }
                        } catch (org.json.JSONException ignored) {
                        }
                    });
                }
        }
    }

    /**
     * Answers a watch request. For a path other than the two handled below, it responds with
     * false and no data (a null task).
     */
    @Override
    public Task<byte[]> onRequest(String nodeId, String requestPath, byte[] payload) {
        try {
                    Task<byte[]> taskSource = null;
                    {
                        // These calls throw NullPointerException early if the message lacks a
                        // path or body.
                        requestPath.getClass();
                        payload.getClass();
                        // Runs before appContext is read below, on every request.
                        WatchFaceBridge.initialize(this);
                        if (requestPath.equals("/ikp/refresh")) {
                            // have is the time of the snapshot the watch already holds. A missing,
                            // unparseable or non-numeric value reads as 0, so any stored snapshot
                            // with a positive time is sent.
                            double have = 0.0d;
                            try {
                                String json = new String(payload, Charsets.UTF_8);
                                have = new JSONObject(json).optDouble("have", 0.0d);
                            } catch (Exception ignored) {
                            }
                            Context snapshotContext = WatchFaceBridge.appContext;
                            // A null appContext becomes an immediate NullPointerException here. It
                            // escapes onRequest, because only JSONException is caught.
                            snapshotContext.getClass();
                            // The snapshot and its time come from the "watchBridge" preferences;
                            // snapshotAt defaults to 0. A missing snapshot always gives the reply
                            // {"ok":true}.
                            String snapshot = snapshotContext.getSharedPreferences("watchBridge", 0).getString("snapshot", null);
                            Context timestampContext = WatchFaceBridge.appContext;
                            timestampContext.getClass();
                            // Example: with have = 1000 and snapshotAt = 1500 the reply is
                            // {"snapshot":…,"at":1500}; with snapshotAt = 1000 it is {"ok":true}.
                            long snapshotAt = timestampContext.getSharedPreferences("watchBridge", 0).getLong("snapshotAt", 0L);
                            // Send the stored snapshot only when it is newer than what the watch already has.
                            JSONObject reply = (snapshot != null && snapshotAt > have) ? new JSONObject().put("snapshot", snapshot).put("at", snapshotAt) : new JSONObject().put("ok", true);
                            // Any refresh event still queued for the app is removed before a new
                            // one is posted, so repeated refreshes while the app is away become a
                            // single event. The match is by map equality, which compares the
                            // content of the two maps.
                            Object refresh = MapsKt.mapOf(new Pair<>("json", "{\"type\":\"refresh\"}"));
                            synchronized (WatchFaceBridge.lock) {
                                WatchFaceBridge.pendingEvents.removeIf(e -> refresh.equals(((Pair) e).getSecond()));
                            }
                            // This event is posted without any readiness check. The watch's answer
                            // comes from storage either way.
                            WatchFaceBridge.postEvent("onWatchRequest", MapsKt.mapOf(new Pair<>("json", "{\"type\":\"refresh\"}")));
                            String replyJson = reply.toString();
                            replyJson.getClass();
                            byte[] bytes = replyJson.getBytes(Charsets.UTF_8);
                            bytes.getClass();
                            // The reply is already known, so the task completes at once and does
                            // not wait on the app.
                            taskSource = Tasks.forResult(bytes);
                        } else if (requestPath.equals("/ikp/request")) {
                            boolean awake;
                            synchronized (WatchFaceBridge.lock) {
                                awake = WatchFaceBridge.ready && WatchFaceBridge.bridgeListener != null;
                            }
                            // When the bridge is not ready or has no listener, the watch gets
                            // {"error":"asleep"} right away and nothing is queued.
                            if (!awake) {
                                String errorJson = new JSONObject().put("error", "asleep").toString();
                                errorJson.getClass();
                                byte[] errorBytes = errorJson.getBytes(Charsets.UTF_8);
                                errorBytes.getClass();
                                taskSource = Tasks.forResult(errorBytes);
                            } else {
                                // A random id links the app's later answer to this request's
                                // completion source.
                                String uuid = UUID.randomUUID().toString();
                                uuid.getClass();
                                TaskCompletionSource<byte[]> resultCallback = new TaskCompletionSource<>();
                                synchronized (WatchFaceBridge.lock) {
                                    // The source is registered before the event is posted, so even
                                    // a very quick answer finds it.
                                    WatchFaceBridge.pendingRequests.put(uuid, resultCallback);
                                }
                                // The request times out for this id on the main handler 9000 ms
                                // (9 s) later, unless replyToWatch answered it first.
                                WatchFaceBridge.mainHandler.postDelayed(() -> {
                                    TaskCompletionSource<byte[]> pending;
                                    synchronized (WatchFaceBridge.lock) {
                                        // If the entry has already been taken, the timeout does
                                        // nothing. trySetResult also has no effect on a task that
                                        // is already complete.
                                        pending = (TaskCompletionSource<byte[]>) WatchFaceBridge.pendingRequests.remove(uuid);
                                    }
                                    if (pending != null) {
                                        pending.trySetResult("{\"error\":\"timeout\"}".getBytes(Charsets.UTF_8));
                                    }
                                }, 9000L);
                                // The event carries the id and the watch's raw body, for example
                                // {"id":"<uuid>","json":"{…}"}.
                                WatchFaceBridge.postEvent("onWatchRequest", MapsKt.mapOf(new Pair<>("id", uuid), new Pair<>("json", new String(payload, Charsets.UTF_8))));
                                taskSource = resultCallback.getTask();
                            }
                        }
                    }
                    // The response is sent only when the task completes, which may be long after
                    // this returns; a null task answers false with no data.
                    return taskSource;
        } catch (org.json.JSONException e) {
            // A JSONException can only come from the put calls that build replies; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
