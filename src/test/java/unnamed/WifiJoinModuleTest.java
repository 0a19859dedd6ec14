/*
 * Checks the WifiJoin module from the script side. Each test starts its own Js runtime and drives
 * WifiJoin calls through InputActions helpers. It then checks either the text transcript that
 * comes back or the value a call returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iknowpc.start.InputActions;
import com.iknowpc.start.Js;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiJoinModuleTest {
  @Test
  public void joinNetworkSettlesWithTheAddNetworkScreensAnswer() throws Exception {
    Js js = Js.start();
    // The argument string starts with the answer word, followed by the module call and its JSON
    // argument. The assertion checks only the end of the transcript, which names the add-network
    // screen and the value the call resolved to.
    String out = InputActions.answering(js, "success WifiJoin.joinNetwork {\"ssid\": \"Office\", \"passphrase\": \"secret123\"}");
    assertTrue(out, out.endsWith("android.settings.WIFI_ADD_NETWORKS answered success; resolved {\"status\":\"success\"}"));
  }

  @Test
  public void joinAndScanAnswersMapToStatuses() throws Exception {
    Js js = Js.start();
    // Each row pairs an answer-prefixed call with the JSON its promise must resolve to. Only the
    // "failed" answer adds a message, and that message carries a result number.
    String[][] cases = {
      {"already_exists WifiJoin.joinNetwork {\"ssid\": \"Office\"}", "{\"status\":\"already_exists\"}"},
      {"failed WifiJoin.joinNetwork {\"ssid\": \"Office\"}", "{\"status\":\"failed\",\"message\":\"The network was not added (result 1)\"}"},
      {"cancelled WifiJoin.joinNetwork {\"ssid\": \"Office\"}", "{\"status\":\"cancelled\"}"},
      {"success WifiJoin.scanQr", "{\"status\":\"success\"}"}};
    // All rows share one runtime, so each row's output is matched by its suffix alone rather than
    // by the whole transcript.
    for (String[] c : cases) {
      String out = InputActions.answering(js, c[0]);
      assertTrue(c[0] + ": " + out, out.endsWith("resolved " + c[1]));
    }
  }

  @Test
  public void readCurrentNetworkReturnsTheWifiNetwork() throws Exception {
    Js js = Js.start();
    InputActions.wifi(js, "{\"ssid\": \"Office\", \"bssid\": \"02:00:00:00:01:00\", \"rssi\": -48}");
    // The network is set on the line above before this read. The read must then give back the same
    // ssid, an rssi whose numeric value is -48, and connected as true.
    Map<?, ?> network = (Map<?, ?>) js.call("WifiJoin", "readCurrentNetwork").getValue();
    assertEquals("Office", network.get("ssid"));
    assertEquals(-48, ((Number) network.get("rssi")).intValue());
    assertEquals(true, network.get("connected"));
  }
}
