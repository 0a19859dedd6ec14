package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsLocalAccessor;
import com.iknowpc.start.InputActions;
import com.iknowpc.start.Js;
import expo.modules.ExpoModulesPackage;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiJoinModuleTest {
  @After
  public void endApp() {
    ExpoModulesPackage.destroy();
    ReactNativeFeatureFlags.INSTANCE.setAccessorProvider$ReactAndroid_release(ReactNativeFeatureFlagsLocalAccessor::new);
  }

  @Test
  public void joinNetworkSettlesWithTheAddNetworkScreensAnswer() throws Exception {
    Js js = Js.start();
    String out = InputActions.answering(js, "success WifiJoin.joinNetwork {\"ssid\": \"Office\", \"passphrase\": \"secret123\"}");
    assertTrue(out, out.endsWith("android.settings.WIFI_ADD_NETWORKS answered success; resolved {\"status\":\"success\"}"));
  }

  @Test
  public void joinAndScanAnswersMapToStatuses() throws Exception {
    Js js = Js.start();
    assertTrue(InputActions.answering(js, "already_exists WifiJoin.joinNetwork {\"ssid\": \"Office\"}").endsWith("{\"status\":\"already_exists\"}"));
    assertTrue(InputActions.answering(js, "failed WifiJoin.joinNetwork {\"ssid\": \"Office\"}").contains("\"status\":\"failed\""));
    assertTrue(InputActions.answering(js, "cancelled WifiJoin.joinNetwork {\"ssid\": \"Office\"}").endsWith("{\"status\":\"cancelled\"}"));
    assertTrue(InputActions.answering(js, "success WifiJoin.scanQr").endsWith("{\"status\":\"success\"}"));
  }

  @Test
  public void readCurrentNetworkReturnsTheWifiNetwork() throws Exception {
    Js js = Js.start();
    InputActions.wifi(js, "{\"ssid\": \"Office\", \"bssid\": \"02:00:00:00:01:00\", \"rssi\": -48}");
    Map<?, ?> network = (Map<?, ?>) js.call("WifiJoin", "readCurrentNetwork").getValue();
    assertEquals("Office", network.get("ssid"));
    assertEquals(-48, ((Number) network.get("rssi")).intValue());
    assertEquals(true, network.get("connected"));
  }
}
