/*
 * Exercises the beacon module through the JS bridge against simulated tags and simulated phone
 * state. Before each test the tag state is reset, a new Js instance starts and Bluetooth is turned
 * on, but permission is not granted. Tests that need tags go through scan, which grants
 * permission, subscribes to advertisements and starts scanning. After that they connect with a
 * password, ring the tag, change its password and check that the tag now expects the new one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iknowpc.start.BeaconsActions;
import com.iknowpc.start.Js;
import devices.BeaconTags;
import expo.modules.kotlin.JSResult;
import java.util.Collections;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconModuleTest {
  /**
   * Address of the tag that advertises under the name "Keys". The default password used in these
   * tests is sixteen zeros.
   */
  private static final String KEYS = "DD:33:0A:11:15:01";
  private Js js;

  @Before
  public void phoneWithTwoTags() throws Exception {
    // The simulated tags are static, so beeps and changed passwords would carry into the next test
    // without this reset.
    BeaconTags.reset();
    js = Js.start();
    BeaconsActions.bluetooth(js, "on");
  }

  private void scan() throws Exception {
    // Permission must be granted and the listener registered before startScan, or the
    // advertisements sent during the scan are not captured.
    BeaconsActions.allow(js, "");
    js.listen("KBeacon", "onAdvertisement");
    assertEquals("scanning", js.call("KBeacon", "startScan").getValue());
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> map(JSResult r) {
    return (Map<String, Object>) r.getValue();
  }

  @Test
  public void scanSendsEachTagHeard() throws Exception {
    scan();
    // Two events, one per simulated tag; the first one sent is the Keys tag.
    assertEquals(2, js.events("onAdvertisement").size());
    Map<String, Object> first = (Map<String, Object>) js.events("onAdvertisement").get(0).body;
    assertEquals(KEYS, first.get("mac"));
    assertEquals("Keys", first.get("name"));
  }

  @Test
  public void statesFollowThePhonesBluetoothAndGrants() throws Exception {
    // Before allow, permission reports "denied" even though Bluetooth is on.
    assertEquals("denied", map(js.call("KBeacon", "permissionStatus")).get("bluetooth"));
    BeaconsActions.allow(js, "");
    assertEquals("granted", map(js.call("KBeacon", "permissionStatus")).get("location"));
    BeaconsActions.bluetooth(js, "off");
    assertEquals("off", js.call("KBeacon", "bluetoothState").getValue());
    // While Bluetooth is off, requestPermission reports the adapter state rather than a grant.
    assertEquals("off", map(js.call("KBeacon", "requestPermission")).get("state"));
    BeaconsActions.bluetooth(js, "on");
    assertEquals("on", js.call("KBeacon", "bluetoothState").getValue());
    assertEquals(true, map(js.call("KBeacon", "requestPermission")).get("granted"));
    assertEquals(true, js.call("KBeacon", "stopScan").getValue());
  }

  @Test
  public void withoutPermissionScanAndConnectAreDenied() {
    // Without permission, startScan resolves with the text "denied", while connect rejects with
    // the code DENIED; the two calls report the refusal differently.
    assertEquals("denied", js.call("KBeacon", "startScan").getValue());
    JSResult r = js.call("KBeacon", "connect", KEYS, "0000000000000000", 1000);
    assertEquals("DENIED", r.getCode());
  }

  @Test
  public void connectWithRightAndWrongPassword() throws Exception {
    scan();
    // A wrong password resolves with a status map rather than rejecting.
    Map<String, Object> wrong = map(js.call("KBeacon", "connect", KEYS, "1111111111111111", 1000));
    assertEquals("WRONG_PASSWORD", wrong.get("status"));
    assertEquals("Password is not correct", wrong.get("message"));

    // The address may be given in lower case; the reply still carries the upper-case form.
    Map<String, Object> right = map(js.call("KBeacon", "connect", KEYS.toLowerCase(), "0000000000000000", 1000));
    assertEquals(KEYS, right.get("mac"));
    assertEquals(true, right.get("canBeep"));
    assertEquals("connected", js.call("KBeacon", "connectionState", KEYS).getValue());
  }

  @Test
  public void ringNeedsTheConnection() throws Exception {
    scan();
    // Ringing before a connection resolves with status FAILED and does not count a beep.
    assertEquals("FAILED", map(js.call("KBeacon", "ring", KEYS, 1, 5)).get("status"));
    js.call("KBeacon", "connect", KEYS, "0000000000000000", 1000);
    assertEquals("SUCCESS", map(js.call("KBeacon", "ring", KEYS, 1, 5)).get("status"));
    // One successful ring adds exactly one to the tag's beep count.
    assertEquals(1, BeaconTags.find(KEYS).beeps);
  }

  @Test
  public void changedPasswordIsTheOneThatConnects() throws Exception {
    scan();
    js.call("KBeacon", "connect", KEYS, "0000000000000000", 1000);
    Map<String, Object> changed = map(js.call("KBeacon", "changePassword", KEYS, "0000000000000000",
        "4242424242424242", Collections.emptyMap()));
    assertEquals("4242424242424242", changed.get("password"));
    // Disconnect resolves with null; the idle lets it finish before the next connect.
    assertNull(js.call("KBeacon", "disconnect", KEYS).getValue());
    js.idle(20);

    // After the change, the old password fails and the new one connects.
    assertEquals("WRONG_PASSWORD", map(js.call("KBeacon", "connect", KEYS, "0000000000000000", 1000)).get("status"));
    assertEquals(KEYS, map(js.call("KBeacon", "connect", KEYS, "4242424242424242", 1000)).get("mac"));
  }
}
