package com.iknowpc.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import expo.modules.kotlin.JSResult;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/** The user's and the system's part for the input modules: a text field, a paste, a key, Wi-Fi. */
public final class InputActions {
  private InputActions() {}

  /** The touch actions the text field received (MotionEvent.ACTION_*). */
  public static final List<Integer> touches = new ArrayList<>();

  /** A text field on the screen (a React TextInput) with the given view tag, focused. */
  public static String textField(Js js, String tag) {
    EditText field = new EditText(js.activity());
    field.setId(Integer.parseInt(tag.trim()));
    touches.clear();
    field.setOnTouchListener((v, e) -> touches.add(e.getActionMasked()) && false);
    ((ViewGroup) js.activity().findViewById(android.R.id.content)).addView(field);
    field.requestFocus();
    js.idle(10);
    return "text field " + field.getId() + (field.isFocused() ? " focused" : "");
  }

  /** What the text field shows, and the touches it received. */
  public static String text(Js js, String tag) {
    TextView view = js.activity().findViewById(Integer.parseInt(tag.trim()));
    return "text field " + view.getId() + ": \"" + view.getText() + "\", touches " + touches;
  }

  /** A picture file for the run (a 1x1 PNG) at the given path, and a text file beside it (notes.txt). */
  public static String picture(Js js, String path) throws Exception {
    File file = new File(path).getAbsoluteFile();
    file.getParentFile().mkdirs();
    Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Files.write(new File(file.getParentFile(), "notes.txt").toPath(), "notes".getBytes("UTF-8"));
    return "picture " + path + " (" + file.length() + " bytes)";
  }

  /** The user pastes the clipboard into the view with the given tag (the text field's Paste menu item). */
  public static String paste(Js js, String tag) {
    TextView view = js.activity().findViewById(Integer.parseInt(tag.trim()));
    boolean done = view.onTextContextMenuItem(android.R.id.paste);
    js.idle(10);
    return "pasted into " + view.getId() + ": " + done + ", text \"" + view.getText() + "\"";
  }

  /** The user presses and releases a key on the keyboard: a KeyEvent.KEYCODE_ name without the prefix ("A", "ENTER"). */
  public static String key(Js js, String name) throws Exception {
    int code = KeyEvent.class.getField("KEYCODE_" + name.trim()).getInt(null);
    Activity activity = js.activity();
    js.idle(20);
    boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    boolean up = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    js.idle(10);
    return "key " + name.trim() + " handled: " + (down && up);
  }

  /** Robolectric's Wi-Fi reports a connected network: {"ssid", "bssid", "rssi", "frequency"}. */
  public static String wifi(Js js, String args) throws Exception {
    Map<String, Object> a = StartCommand.object(args);
    Context app = js.activity().getApplicationContext();
    WifiInfo info = ShadowWifiInfo.newInstance();
    ShadowWifiInfo shadow = shadowOf(info);
    shadow.setSSID((String) a.get("ssid"));
    shadow.setBSSID((String) a.get("bssid"));
    shadow.setRssi(((Number) a.getOrDefault("rssi", -50)).intValue());
    shadow.setFrequency(((Number) a.getOrDefault("frequency", 5180)).intValue());
    shadow.setNetworkId(1);
    shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    return "wifi connected to " + a.get("ssid");
  }

  /**
   * A call that opens a system screen, then the screen's answer: "ANSWER Module.function ARGS", the
   * answer "success", "already_exists", "failed" (the add-network screen's results) or "cancelled".
   */
  public static String answering(Js js, String line) throws Exception {
    String[] parts = line.trim().split("\\s+", 3);
    String[] target = parts[1].split("\\.", 2);
    AtomicReference<JSResult> settled = new AtomicReference<>();
    js.registry.call(target[0], target[1], StartCommand.args(parts.length > 2 ? parts[2] : ""), r -> {
      settled.set(r);
      return Unit.INSTANCE;
    });
    for (int i = 0; i < 200 && settled.get() == null && shadowOf(js.activity()).peekNextStartedActivityForResult() == null; i++) {
      js.idle(10);
    }
    String screen = systemScreen(js, parts[0]);
    for (int i = 0; i < 200 && settled.get() == null; i++) {
      js.idle(10);
    }
    return screen + "; " + settled.get();
  }

  private static String systemScreen(Js js, String result) {
    ShadowActivity activity = shadowOf(js.activity());
    ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
    if (started == null) {
      return "no system screen open";
    }
    Intent data = new Intent();
    if (!result.equals("cancelled")) {
      ArrayList<Integer> results = new ArrayList<>();
      results.add(result.equals("success") ? Settings.ADD_WIFI_RESULT_SUCCESS
          : result.equals("already_exists") ? Settings.ADD_WIFI_RESULT_ALREADY_EXISTS : Settings.ADD_WIFI_RESULT_ADD_OR_UPDATE_FAILED);
      data.putIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST, results);
    }
    activity.receiveResult(started.intent, result.equals("cancelled") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    return started.intent.getAction() + " answered " + result;
  }
}
