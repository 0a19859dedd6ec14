package com.iknowpc.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.robolectric.shadows.ShadowChoreographer;
import com.facebook.react.internal.AndroidChoreographerProvider;
import com.facebook.react.modules.core.ReactChoreographer;
import com.iknowpc.MainActivity;
import expo.modules.ExpoModulesPackage;
import expo.modules.kotlin.JSResult;
import expo.modules.kotlin.ModuleRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The JS side's stand-in: starts the app as the launcher does (MainApplication, then MainActivity
 * created and resumed) and reaches the Expo modules through the registry, as the app's JS would.
 */
public final class Js {
  /** An event a module sent to JS. */
  public static final class JsEvent {
    public final String module;
    public final String name;
    public final Object body;

    JsEvent(String module, String name, Object body) {
      this.module = module;
      this.name = name;
      this.body = body;
    }

    @Override
    public String toString() {
      return "event " + module + "." + name + " " + expo.modules.kotlin.JSValues.INSTANCE.toJson(body);
    }
  }

  public final ModuleRegistry registry;
  public final List<JsEvent> events = Collections.synchronizedList(new ArrayList<>());
  public final ActivityController<MainActivity> controller;
  private EventPrinter printer;

  /** Receives each event as it arrives (the start command prints it). */
  public interface EventPrinter {
    void print(JsEvent event);
  }

  private Js() {
    // React Native runs its timers on every frame: frames come only as the app's clock moves on.
    ShadowChoreographer.setPaused(true);
    // A test before this one may have started the app in this JVM: its module registry goes away
    // with it, as when the process ends.
    ExpoModulesPackage.destroy();
    // React's choreographer too: the last one runs on the last test's frame clock.
    ReflectionHelpers.setStaticField(ReactChoreographer.class, "choreographer", null);
    ReactChoreographer.initialize(AndroidChoreographerProvider.getInstance());
    // The privileged-apps list is fetched from this machine, where nothing serves it: the app keeps
    // the list it has (`@autofill` actions write the one they need).
    if (System.getProperty("iknowpc.privileged_apps.url") == null) {
      System.setProperty("iknowpc.privileged_apps.url", "http://127.0.0.1:9/privileged_apps.json");
    }
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    registry = ExpoModulesPackage.registry(RuntimeEnvironment.getApplication());
    registry.addListener((module, event, body) -> {
      JsEvent e = new JsEvent(module, event, body);
      events.add(e);
      if (printer != null) {
        printer.print(e);
      }
    });
  }

  /** Starts the app and returns the JS side attached to its modules. */
  public static Js start() {
    return new Js();
  }

  public void onEvent(EventPrinter printer) {
    this.printer = printer;
  }

  public MainActivity activity() {
    return controller.get();
  }

  /** Calls Module.function with the given JS values and waits (up to 30 s) until it settles. */
  public JSResult call(String module, String function, Object... args) {
    AtomicReference<JSResult> result = new AtomicReference<>();
    registry.call(module, function, Arrays.asList(args), r -> {
      result.set(r);
      return kotlin.Unit.INSTANCE;
    });
    long end = System.currentTimeMillis() + 30_000;
    while (result.get() == null && System.currentTimeMillis() < end) {
      step();
    }
    JSResult r = result.get();
    return r != null ? r : new JSResult(null, "ERR_TIMEOUT", module + "." + function + " did not settle");
  }

  public void listen(String module, String event) {
    registry.startObserving(module, event);
  }

  public void unlisten(String module, String event) {
    registry.stopObserving(module, event);
  }

  /** Lets the app run for the given time: main-thread work (its clock moving on) and background work go on. */
  public void idle(long ms) {
    long end = System.currentTimeMillis() + ms;
    do {
      step();
    } while (System.currentTimeMillis() < end);
  }

  // The app's clock (SystemClock, which Robolectric holds still) moves on with the real time, so
  // that delayed work runs: on the main thread, and on the app's own background loopers.
  private long lastStep = System.currentTimeMillis();

  /** Runs what is due on the main thread, the app's clock moving on as much as real time did. */
  private void step() {
    long now = System.currentTimeMillis();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - lastStep)));
    lastStep = now;
    try {
      Thread.sleep(5);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Creates a module's native view with its initial props (as React does); returns its tag. */
  public int createView(String module, Map<String, Object> props) {
    return registry.createView(module, activity(), props);
  }

  /** The events sent so far under one name. */
  public List<JsEvent> events(String name) {
    List<JsEvent> found = new ArrayList<>();
    synchronized (events) {
      for (JsEvent e : events) {
        if (e.name.equals(name)) {
          found.add(e);
        }
      }
    }
    return found;
  }
}
