/*
 * Checks that ExpoKeyEvent sends one press and one release event for each key while listening,
 * carrying the character, the Android key code and modifier flags. It also checks that after
 * stopListening no view holds focus, so a later key goes unhandled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.iknowpc.start.InputActions;
import com.iknowpc.start.Js;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyEventModuleTest {
  @Test
  public void keysPressedWhileListeningAreSent() throws Exception {
    Js js = Js.start();
    js.call("ExpoKeyEvent", "startListening");
    InputActions.key(js, "A");
    assertEquals(1, js.events("onKeyPress").size());
    assertEquals(1, js.events("onKeyRelease").size());
    Map<?, ?> press = (Map<?, ?>) js.events("onKeyPress").get(0).body;
    assertEquals("a", press.get("character"));
    // 29 is Android's key code for A; the character is lower case because shift was not held.
    assertEquals(29, ((Number) press.get("keyCode")).intValue());
    assertEquals(false, press.get("shiftKey"));

    js.call("ExpoKeyEvent", "stopListening");
    // Lets the focus change from stopListening take effect before focus is checked.
    js.idle(10);
    assertEquals(null, js.activity().findViewById(android.R.id.content).findFocus());
    // with nothing focused no view takes the key; React's activity delegate gets it
    assertEquals("key W handled: false", InputActions.key(js, "W"));
  }
}
