/*
 * Checks where a heard iBeacon tag goes once the app watches one UUID. It is queued for the
 * background report job, or sent straight to JS while JS listens on onEventBeacon, and a tag of
 * another UUID is dropped. A third test checks that booting and the rearm job arm the scan again
 * without arming it twice.
 */
package expo.modules.kbeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iknowpc.start.BeaconsActions;
import com.iknowpc.start.Js;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagEventsTest {
  private static final String UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
  private static final String TAG = "{\"uuid\":\"" + UUID + "\",\"major\":1,\"minor\":7,\"rssi\":-64}";
  private Js js;

  @Before
  public void watching() throws Exception {
    // A new process: no module listens yet (an earlier test's app is never destroyed).
    unnamed.TagEventMonitor.eventListener = null;
    unnamed.TagEventMonitor.listenerAttached = false;
    js = Js.start();
    BeaconsActions.bluetooth(js, "on");
    BeaconsActions.allow(js, "");
    // The UUID is watched in lower case while tags are heard in upper case, and the tests still
    // expect the upper-case tag to match. "monitoring" is the reply once watching starts.
    assertEquals("monitoring", js.call("KBeacon", "setWatchedUuids",
        Collections.singletonList(UUID.toLowerCase())).getValue());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void heardTagIsQueuedForTheReportJob() throws Exception {
    BeaconsActions.hear(js, TAG);
    // This tag's UUID is not watched, which is why only one event is consumed below.
    BeaconsActions.hear(js, "{\"uuid\":\"11111111-2222-3333-4444-555555555555\",\"major\":1,\"minor\":7}");
    assertTrue(BeaconsActions.state(js, "").endsWith("report job: true"));

    List<Map<String, Object>> events = (List<Map<String, Object>>) js.call("KBeacon", "consumePendingEvents").getValue();
    assertEquals(1, events.size());
    assertEquals(UUID, events.get(0).get("uuid"));
    assertEquals(7, ((Number) events.get(0).get("minor")).intValue());
    assertEquals(true, events.get(0).get("background"));
    // Consuming empties the queue, so the second call returns an empty list.
    assertEquals(Collections.emptyList(), js.call("KBeacon", "consumePendingEvents").getValue());
  }

  @Test
  public void heardTagGoesToJsWhileItListens() throws Exception {
    js.listen("KBeacon", "onEventBeacon");
    BeaconsActions.hear(js, TAG);
    // The same tag heard twice reaches JS once, and nothing is queued for the report job while JS
    // listens.
    BeaconsActions.hear(js, TAG);
    assertEquals(1, js.events("onEventBeacon").size());
    assertEquals(Collections.emptyList(), js.call("KBeacon", "consumePendingEvents").getValue());
  }

  @Test
  public void bootAndTheRearmJobArmTheScanAgain() {
    // Boot arms one scan where none was armed. The rearm job counts as scheduled both before and
    // after, and no report job is pending.
    assertEquals("before: scans armed: 0, rearm job: true, report job: false;"
        + " after: scans armed: 1, rearm job: true, report job: false", BeaconsActions.boot(js, ""));
    BeaconsActions.boot(js, "replaced");
    // After a second boot, running the rearm job still leaves exactly one scan armed, not two.
    assertTrue(BeaconsActions.runJob(js, "1854978").startsWith("job 1854978 done, finished: false; scans armed: 1"));
  }
}
