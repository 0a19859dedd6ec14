/*
 * Drives the InputDispatch module's touch, text and key calls against a text field and checks that
 * the field receives them, then reads the window list from the info call. Each call answers true
 * when its event was delivered and false for an unknown key name or touch phase.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.iknowpc.start.InputActions;
import com.iknowpc.start.Js;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputDispatchModuleTest {
  /**
   * Builds the one-pointer list the touch call takes: a single map with the pointer id and its x
   * and y.
   */
  private static List<Object> finger(int id, int x, int y) {
    Map<String, Object> p = new java.util.HashMap<>();
    p.put("id", id);
    p.put("x", x);
    p.put("y", y);
    return Collections.singletonList(p);
  }

  @Test
  public void touchesKeysAndTextReachTheViews() {
    Js js = Js.start();
    InputActions.textField(js, "4242");
    // Lets queued main-thread work run so the field added above is in place before input arrives.
    js.idle(20);
    assertEquals(true, js.call("InputDispatch", "touch", "down", finger(0, 20, 10)).getValue());
    assertEquals(true, js.call("InputDispatch", "touch", "up", finger(0, 20, 10)).getValue());
    assertEquals(true, js.call("InputDispatch", "text", "hi").getValue());
    assertEquals(true, js.call("InputDispatch", "key", "B", Arrays.asList("shift")).getValue());
    js.idle(20);
    // The text "hi" followed by a shifted B gives "hiB"; touches lists the down and up actions the
    // field received, as MotionEvent action codes.
    assertEquals("text field 4242: \"hiB\", touches [0, 1]", InputActions.text(js, "4242"));

    Map<?, ?> info = (Map<?, ?>) js.call("InputDispatch", "info").getValue();
    Map<?, ?> window = (Map<?, ?>) ((List<?>) info.get("windows")).get(0);
    assertEquals("com.iknowpc.MainActivity", window.get("activity"));
  }

  @Test
  public void unknownKeysAndPhasesAreNotDelivered() {
    Js js = Js.start();
    assertEquals(false, js.call("InputDispatch", "key", "NoSuchKey", Collections.emptyList()).getValue());
    assertEquals(false, js.call("InputDispatch", "touch", "hover", finger(0, 1, 1)).getValue());
  }
}
