package com.iknowpc.start;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.gms.wearable.WearableListenerService;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The watch's part (the stand-in watch of stubs/): link it, send the phone messages and requests
 * through Play services (which starts the app's listener service from its manifest), show what it holds.
 */
public final class WatchActions {
  private static Task<byte[]> lastRequest;

  private WatchActions() {}

  /** The watch, with the app installed, links to the phone. */
  public static String link(Js js, String args) {
    StandInWatch.connect(true);
    js.idle(300);
    return "watch linked";
  }

  /** The watch goes out of reach. */
  public static String unlink(Js js, String args) {
    StandInWatch.connect(false);
    js.idle(300);
    return "watch unlinked";
  }

  /** The listener service Play services starts for an action on a wear:// path, found by the manifest. */
  private static WearableListenerService service(String action, String path) throws Exception {
    Intent intent = new Intent(action, Uri.parse("wear://" + StandInWatch.WATCH.getId() + path))
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
    if (found.isEmpty()) {
      throw new IllegalStateException("no service in the manifest for " + intent);
    }
    Class<? extends Service> type = Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);
    return (WearableListenerService) Robolectric.buildService(type, intent).create().get();
  }

  private static byte[] payload(Map<String, Object> a) {
    Object json = a.get("json");
    return (json instanceof String ? (String) json : org.json.JSONObject.wrap(json).toString()).getBytes(StandardCharsets.UTF_8);
  }

  /** The watch sends a message: {"path":"/ikp/action","json":{...}}. */
  public static String message(Js js, String args) throws Exception {
    Map<String, Object> a = StartCommand.object(args);
    String path = (String) a.get("path");
    byte[] data = payload(a);
    service("com.google.android.gms.wearable.MESSAGE_RECEIVED", path).onMessageReceived(new MessageEvent() {
      @Override
      public int getRequestId() {
        return 0;
      }

      @Override
      public String getPath() {
        return path;
      }

      @Override
      public String getSourceNodeId() {
        return StandInWatch.WATCH.getId();
      }

      @Override
      public byte[] getData() {
        return data;
      }
    });
    js.idle(50);
    return "message " + path + " sent";
  }

  /** The watch sends a request and waits for the answer: {"path":"/ikp/request","json":{...}}. */
  public static String request(Js js, String args) throws Exception {
    Map<String, Object> a = StartCommand.object(args);
    String path = (String) a.get("path");
    lastRequest = service("com.google.android.gms.wearable.REQUEST_RECEIVED", path)
        .onRequest(StandInWatch.WATCH.getId(), path, payload(a));
    js.idle(50);
    return response(js, "");
  }

  /** The answer the watch got to its last request, if any yet. */
  public static String response(Js js, String args) {
    if (lastRequest == null) {
      return "the watch's request was refused (no answer)";
    }
    if (!lastRequest.isComplete()) {
      return "the watch waits for an answer";
    }
    if (!lastRequest.isSuccessful()) {
      return "the watch's request was refused (" + lastRequest.getException() + ")";
    }
    return "the watch got " + new String(lastRequest.getResult(), StandardCharsets.UTF_8);
  }

  /** JS answers the last onWatchRequest it received with replyToWatch(id, reply). */
  public static String answer(Js js, String args) throws Exception {
    List<Js.JsEvent> requests = js.events("onWatchRequest");
    Object id = ((Map<?, ?>) requests.get(requests.size() - 1).body).get("id");
    String reply = (String) StartCommand.args(args).get(0);
    String result = js.call("WatchBridge", "replyToWatch", id, reply).toString();
    js.idle(20);
    return "replyToWatch " + result + "; " + response(js, "");
  }

  /** What the watch holds: the messages it received and its data items. */
  public static String received(Js js, String args) {
    StringBuilder out = new StringBuilder("messages " + StandInWatch.received + "; data items");
    for (String path : StandInWatch.dataPaths()) {
      DataMap item = StandInWatch.dataItem(path);
      out.append(' ').append(path).append(item.containsKey("json") ? " json=" + item.getString("json") : " " + item.keySet());
    }
    return out.toString();
  }
}
