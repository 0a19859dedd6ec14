package com.iknowpc.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.TelecomManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;
import expo.modules.callkitintegration.CallConnectionService;
import unnamed.CallConnection;

/** The system's part of the calls jobs: permissions, Telecom, started services, notification taps. */
public final class CallsActions {
  private static final List<ServiceController<?>> running = new ArrayList<>();
  private static volatile int generation;

  private CallsActions() {}

  /** The user (or the install) grants permissions, e.g. "MANAGE_OWN_CALLS RECORD_AUDIO". */
  public static String grant(Js js, String args) {
    Application app = RuntimeEnvironment.getApplication();
    for (String name : args.trim().split("\\s+")) {
      shadowOf(app).grantPermissions(name.contains(".") ? name : "android.permission." + name);
    }
    return "granted " + args.trim();
  }

  /**
   * The system runs the services the app starts and stops: from now on, each service the app starts
   * is created and gets onStartCommand, and each one stopped (by stopService or stopSelf) is destroyed.
   */
  public static String system(Js js, String args) {
    int run = ++generation;
    running.clear();
    Handler main = new Handler(Looper.getMainLooper());
    Thread ticker = new Thread(() -> {
      while (generation == run) {
        main.post(CallsActions::runServices);
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
          return;
        }
      }
    }, "system-services");
    ticker.setDaemon(true);
    ticker.start();
    return "system runs started services";
  }

  /** Stops the service runner that system started. */
  public static String stopSystem(Js js, String args) {
    generation++;
    return "system stopped";
  }

  @SuppressWarnings("unchecked")
  private static void runServices() {
    Application app = RuntimeEnvironment.getApplication();
    Intent started;
    while ((started = shadowOf(app).getNextStartedService()) != null) {
      try {
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
        ServiceController<?> found = null;
        for (ServiceController<?> c : running) {
          if (c.get().getClass() == type) {
            found = c;
          }
        }
        if (found == null) {
          found = Robolectric.buildService(type, started).create();
          running.add(found);
        }
        found.withIntent(started).startCommand(0, 1);
      } catch (ClassNotFoundException e) {
        System.out.println("  system: no service " + started.getComponent());
      }
    }
    Intent stopped;
    while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
      for (ServiceController<?> c : new ArrayList<>(running)) {
        if (c.get().getClass().getName().equals(stopped.getComponent().getClassName())) {
          c.destroy();
          running.remove(c);
        }
      }
    }
    for (ServiceController<?> c : new ArrayList<>(running)) {
      if (shadowOf(c.get()).isStoppedBySelf()) {
        c.destroy();
        running.remove(c);
      }
    }
  }

  /** The services the system runs now, by class name. */
  public static String services(Js js, String args) {
    js.idle(50);
    List<String> names = new ArrayList<>();
    for (ServiceController<?> c : running) {
      boolean foreground = shadowOf(c.get()).getLastForegroundNotification() != null && !shadowOf(c.get()).isForegroundStopped();
      names.add(c.get().getClass().getSimpleName() + (foreground ? " (foreground)" : ""));
    }
    return "running services: " + names;
  }

  /** Telecom binds CallConnectionService and asks it for the connection of the last reported call. */
  public static String telecom(Js js, String args) {
    ShadowTelecomManager telecom = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class));
    boolean outgoing = args.trim().equals("outgoing");
    if (outgoing ? telecom.getAllOutgoingCalls().isEmpty() : telecom.getAllIncomingCalls().isEmpty()) {
      return "no " + (outgoing ? "outgoing" : "incoming") + " call reported to Telecom";
    }
    Connection connection = outgoing
        ? telecom.allowOutgoingCall(telecom.getLastOutgoingCall())
        : telecom.allowIncomingCall(telecom.getLastIncomingCall());
    js.idle(20);
    return connection == null ? "no connection"
        : "connection " + ((CallConnection) connection).callUuid + " state " + Connection.stateToString(connection.getState());
  }

  /**
   * Telecom asks a call's connection for a change, as the system's call UI or another call does:
   * "hold UUID", "unhold UUID", "disconnect UUID", "answer UUID" or "reject UUID".
   */
  public static String telecomAsks(Js js, String args) {
    String[] parts = args.trim().split("\\s+");
    CallConnection c = CallConnectionService.connections.get(parts[1]);
    if (c == null) {
      return "no connection " + parts[1];
    }
    switch (parts[0]) {
      case "hold": c.onHold(); break;
      case "unhold": c.onUnhold(); break;
      case "disconnect": c.onDisconnect(); break;
      case "answer": c.onAnswer(); break;
      case "reject": c.onReject(); break;
      default: return "unknown request " + parts[0];
    }
    js.idle(20);
    return "telecom " + parts[0] + " " + parts[1] + ": " + Connection.stateToString(c.getState());
  }

  /**
   * Telecom reports a call's audio state: {"uuid": "...", "muted": true, "route": "speaker"}; routes are
   * earpiece, bluetooth, headphones, speaker.
   */
  public static String audioState(Js js, String args) throws Exception {
    Map<String, Object> a = StartCommand.object(args);
    CallConnection c = CallConnectionService.connections.get((String) a.get("uuid"));
    if (c == null) {
      return "no connection " + a.get("uuid");
    }
    int route = List.of("earpiece", "bluetooth", "headphones", "speaker").indexOf((String) a.get("route"));
    CallAudioState state = new CallAudioState(Boolean.TRUE.equals(a.get("muted")), 1 << route, 15);
    ReflectionHelpers.callInstanceMethod(c, "setCallAudioState", ReflectionHelpers.ClassParameter.from(CallAudioState.class, state));
    js.idle(20);
    return "audio state " + state;
  }

  /** Telecom lets the app's account place calls now ("true"), or not ("false": another call owns the device). */
  public static String permitOutgoing(Js js, String args) {
    boolean permitted = !args.trim().equals("false");
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class)).setIsOutgoingCallPermitted(permitted);
    return "outgoing calls permitted: " + permitted;
  }

  /** The notifications posted now: id, title, text, its call-style intents and its actions. */
  public static String notifications(Js js, String args) {
    js.idle(50);
    NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    StringBuilder out = new StringBuilder();
    for (Notification n : shadowOf(nm).getAllNotifications()) {
      out.append(out.length() == 0 ? "" : "\n  ")
          .append("notification ").append(n.getChannelId()).append(": ")
          .append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
          .append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
      for (String key : new String[] {Notification.EXTRA_ANSWER_INTENT, Notification.EXTRA_DECLINE_INTENT, Notification.EXTRA_HANG_UP_INTENT}) {
        if (n.extras.getParcelable(key, PendingIntent.class) != null) {
          out.append(" [").append(key.substring(key.lastIndexOf('.') + 1)).append("]");
        }
      }
      if (n.actions != null) {
        for (Notification.Action a : n.actions) {
          out.append(" [").append(a.title).append("]");
        }
      }
    }
    return out.length() == 0 ? "no notifications" : out.toString();
  }

  /**
   * A tap on a notification's button: "answer", "decline" or "hangUp" (the call style's buttons), or
   * an action's title such as "Hold" or "Mute".
   */
  public static String tap(Js js, String args) throws Exception {
    String button = args.trim();
    NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    for (Notification n : shadowOf(nm).getAllNotifications()) {
      PendingIntent target = n.extras.getParcelable("android." + button + "Intent", PendingIntent.class);
      if (target == null && n.actions != null) {
        for (Notification.Action a : n.actions) {
          if (button.contentEquals(a.title)) {
            target = a.actionIntent;
          }
        }
      }
      if (target != null) {
        target.send();
        // An activity intent reaches the running (single-task) MainActivity as a new intent.
        Intent activity = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (activity != null && js.controller != null) {
          js.controller.newIntent(activity);
        }
        js.idle(50);
        return "tapped " + button;
      }
    }
    return "no notification button " + button;
  }
}
