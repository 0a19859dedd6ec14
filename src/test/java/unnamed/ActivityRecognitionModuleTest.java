/*
 * Checks that startMonitoring rejects with PermissionDenied until the permission is granted. After
 * that, each simulated transition reaches JS as an onActivityChange event, with the activity name
 * in lower case. getCurrentActivity keeps the activity last entered, even after its exit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.iknowpc.start.Js;
import com.iknowpc.start.SensorsActions;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecognitionModuleTest {
  @Test
  public void transitionReachesJsAndBecomesCurrentActivity() throws Exception {
    Js js = Js.start();
    js.listen("ActivityRecognition", "onActivityChange");
    assertEquals("PermissionDenied", js.call("ActivityRecognition", "startMonitoring").getCode());

    SensorsActions.grant(js, "");
    // The same call that was refused before now succeeds, because SensorsActions.grant gave the
    // permission.
    assertFalse(js.call("ActivityRecognition", "startMonitoring").getRejected());
    SensorsActions.transition(js, "{\"activity\":\"WALKING\",\"transition\":\"enter\"}");
    // an exit keeps the activity last entered
    SensorsActions.transition(js, "{\"activity\":\"WALKING\",\"transition\":\"exit\"}");

    Map<?, ?> first = (Map<?, ?>) js.events("onActivityChange").get(0).body;
    assertEquals("walking", first.get("activity"));
    assertEquals("enter", first.get("transition"));
    // Both the enter and the exit reach JS as events; only the current activity ignores the exit.
    assertEquals(2, js.events("onActivityChange").size());
    assertEquals("walking", ((Map<?, ?>) js.call("ActivityRecognition", "getCurrentActivity").getValue()).get("activity"));
  }
}
