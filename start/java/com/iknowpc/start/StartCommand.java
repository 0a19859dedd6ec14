/*
 * Runs as a JUnit test under Robolectric and plays a script against the started app. It gathers
 * lines from the file named by the calls property and then from the call property, starts Js,
 * prints the activity, its lifecycle state and the registered modules, and prints every event the
 * app emits. Each line that is not blank or a # comment is dispatched by its first word: wait,
 * listen or unlisten, @area.action for a static method of an Actions class in this package, or
 * Module.function called with JSON arguments. A failing line prints its error and the run goes on.
 */
package com.iknowpc.start;

import expo.modules.kotlin.JSResult;
import expo.modules.kotlin.JSValues;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: starts the app under Robolectric and plays the JS side, one call a line, from
 * the file named by -Dcalls or the line(s) given by -Dcall (separated by ';'). See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
  /**
   * Captured once at class load, so output keeps going to the stream that was System.out then.
   */
  private static final PrintStream OUT = System.out;

  @Test
  public void run() throws Exception {
    List<String> lines = new ArrayList<>();
    if (System.getProperty("calls") != null) {
      lines.addAll(Files.readAllLines(Paths.get(System.getProperty("calls"))));
    }
    // When both properties are set, the call lines run after the file's lines. Every ';' splits,
    // so one call line cannot carry a ';' inside its JSON.
    if (System.getProperty("call") != null) {
      lines.addAll(Arrays.asList(System.getProperty("call").split(";")));
    }
    Js js = Js.start();
    OUT.println("started: " + js.activity().getClass().getName() + " " + js.controller.get().getLifecycle().getCurrentState());
    OUT.println("modules: " + js.registry.getModuleNames());
    js.onEvent(e -> OUT.println("  " + e));
    for (String raw : lines) {
      String line = raw.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      OUT.println("> " + line);
      try {
        run(js, line);
      } catch (Throwable t) {
        // Printing the cause matters for @ actions: Method.invoke wraps the action's own exception
        // in an InvocationTargetException.
        OUT.println("  error: " + t + (t.getCause() != null ? " <- " + t.getCause() : ""));
      }
    }
    // Lets work posted by the last lines run before the test ends.
    js.idle(50);
  }

  private static void run(Js js, String line) throws Exception {
    // A limit of 2 keeps JSON arguments that contain spaces whole: "Mod.fn [1, 2]" gives "Mod.fn"
    // and "[1, 2]".
    String[] parts = line.split("\\s+", 2);
    String head = parts[0];
    String rest = parts.length > 1 ? parts[1].trim() : "";
    if (head.equals("wait")) {
      js.idle(Long.parseLong(rest));
    } else if (head.equals("listen") || head.equals("unlisten")) {
      String[] target = rest.split("\\.", 2);
      if (head.equals("listen")) {
        js.listen(target[0], target[1]);
      } else {
        js.unlisten(target[0], target[1]);
      }
    } else if (head.startsWith("@")) {
      String[] target = head.substring(1).split("\\.", 2);
      // Capitalizes the area, so "@sensors.reading {…}" finds SensorsActions.reading(Js, String),
      // invoked with a null target because it is static; a null return prints nothing.
      String area = Character.toUpperCase(target[0].charAt(0)) + target[0].substring(1);
      Method action = Class.forName("com.iknowpc.start." + area + "Actions").getMethod(target[1], Js.class, String.class);
      Object out = action.invoke(null, js, rest);
      if (out != null) {
        OUT.println("  " + out);
      }
    } else {
      String[] target = head.split("\\.", 2);
      JSResult result = js.call(target[0], target[1], args(rest).toArray());
      OUT.println("  " + result);
    }
  }

  /** The arguments of a call: a JSON array, or one JSON value, or none. */
  public static List<Object> args(String text) throws Exception {
    if (text.isEmpty()) {
      return new ArrayList<>();
    }
    Object value = JSValues.INSTANCE.fromJson(new JSONTokener(text).nextValue());
    // Only text starting with '[' is spread into separate arguments: "[1,\"a\"]" gives two, while
    // "{\"x\":1}" or "5" gives one.
    if (text.startsWith("[")) {
      return new ArrayList<>((List<?>) value);
    }
    List<Object> one = new ArrayList<>();
    one.add(value);
    return one;
  }

  /** A JSON object argument of a system-side action, as a map. */
  @SuppressWarnings("unchecked")
  public static Map<String, Object> object(String text) throws Exception {
    // The text must be a JSON object; any other JSON value fails the cast to Map with a
    // ClassCastException.
    return (Map<String, Object>) JSValues.INSTANCE.fromJson(new JSONTokener(text).nextValue());
  }
}
