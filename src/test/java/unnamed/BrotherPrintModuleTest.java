/*
 * Tests the label-printer module through the JS bridge against a local fake printer that listens
 * on a free port and records each job it receives. Each test gets a new printer and a new Js
 * instance, and teardown stops the printer and destroys the modules. Calls either wait for their
 * result or start asynchronously and are polled later, which lets a test cancel a print or leave
 * the foreground while the fake printer is still working. The printer's reported model, media and
 * error fields are changed to drive status errors, media checks and tape output. Robolectric
 * shadows supply the Bluetooth devices and broadcasts for discovery, bonding and connection
 * watching.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import com.iknowpc.start.Js;
import expo.modules.ExpoModulesPackage;
import expo.modules.kotlin.JSResult;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import labelprinter.LabelPrinterDevice;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BrotherPrintModuleTest {
  private LabelPrinterDevice printer;
  private Js js;

  @Before
  public void setUp() throws Exception {
    // Port 0 picks a free port. The chosen address is published through a system property so the
    // module, which is started after it, can find the printer.
    printer = LabelPrinterDevice.start("127.0.0.1:0");
    System.setProperty("printer.address", printer.address());
    js = Js.start();
  }

  @After
  public void tearDown() {
    printer.stop();
    // Destroying the module package ends work such as running prints or watchers, so state does
    // not leak into the next test.
    ExpoModulesPackage.destroy();
  }

  private JSResult call(String fn, Object... args) {
    return js.call("BrotherPrint", fn, args);
  }

  /** Makes the call without waiting for it to settle. */
  private AtomicReference<JSResult> start(String fn, Object... args) {
    // The callback stores the result and returns Unit because it is a Kotlin function. The
    // reference stays null until the call settles.
    AtomicReference<JSResult> result = new AtomicReference<>();
    js.registry.call("BrotherPrint", fn, Arrays.asList(args), r -> {
      result.set(r);
      return kotlin.Unit.INSTANCE;
    });
    return result;
  }

  private JSResult await(AtomicReference<JSResult> result) {
    // Polls for up to 30 seconds, idling the Js instance between checks so queued work runs. It
    // returns null on timeout, and the caller's getValue then fails.
    long end = System.currentTimeMillis() + 30_000;
    while (result.get() == null && System.currentTimeMillis() < end) {
      js.idle(5);
    }
    return result.get();
  }

  private Map<String, Object> record(String address) {
    // Builds the device record the JS side passes in: a wifi id formed from the address, plus a
    // fixed model string.
    return Map.of("id", "wifi:" + address, "channel", "wifi", "address", address, "model", "QL-820NWB");
  }

  private String image(String name) throws Exception {
    // A 40 by 20 all-black PNG in the app cache, returned as a file URI, which is the form the
    // print options take.
    Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLACK);
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return "file://" + file.getAbsolutePath();
  }

  @Test
  public void searchFindsThePrinter() {
    // Bluetooth discovery is turned off, so only the network search runs and it finds the single
    // fake printer.
    JSResult r = call("search", Map.of("timeoutMs", 300, "bluetooth", false));
    List<?> found = (List<?>) r.getValue();
    assertEquals(1, found.size());
    Map<?, ?> first = (Map<?, ?>) found.get(0);
    assertEquals("QL-820NWB", first.get("model"));
    assertEquals(printer.address(), first.get("address"));
  }

  @Test
  public void getStatusReadsModelAndMedia() {
    Map<?, ?> status = (Map<?, ?>) call("getStatus", record(printer.address())).getValue();
    assertEquals("QL-820NWB", status.get("model"));
    Map<?, ?> media = (Map<?, ?>) status.get("media");
    assertEquals("roll", media.get("family"));
    assertEquals("QLInfinite", media.get("type"));
    // A healthy printer has no error entry at all, rather than an empty one.
    assertNull(status.get("error"));
  }

  @Test
  public void printImagesPrintsEachImageWithProgress() throws Exception {
    Map<String, Object> options = Map.of("uris", List.of(image("a.png"), image("b.png")));
    Map<?, ?> result = (Map<?, ?>) call("printImages", record(printer.address()), options).getValue();
    assertEquals(true, result.get("ok"));
    assertEquals(2, ((Number) result.get("printed")).intValue());
    assertEquals(2, printer.jobs.size());
    // Two images produce two separate jobs and one progress event for each.
    long progress = js.events("onPrintProgress").size();
    assertEquals(2, progress);
  }

  @Test
  public void getStatusWithoutAddressIsNotFound() {
    // An empty address resolves with a not_found error inside the status, rather than rejecting.
    Map<?, ?> status = (Map<?, ?>) call("getStatus", record("")).getValue();
    assertEquals("not_found", ((Map<?, ?>) status.get("error")).get("code"));
  }

  @Test
  public void getStatusOfStoppedPrinterIsOffline() {
    // Once the printer is stopped nothing answers at the address, which is reported as offline.
    printer.stop();
    Map<?, ?> status = (Map<?, ?>) call("getStatus", record(printer.address())).getValue();
    assertEquals("offline", ((Map<?, ?>) status.get("error")).get("code"));
  }

  @Test
  public void simpleJobsAnswerAtOnce() {
    assertEquals(true, call("isAvailable").getValue());
    assertNull(call("pairBluetooth").getValue());
    // The channel list is returned in this fixed order.
    assertEquals(List.of("wifi", "bluetooth", "ble"), ((Map<?, ?>) call("capabilities").getValue()).get("channels"));
  }

  @Test
  public void cancelStopsARunningPrint() throws Exception {
    // A 20-second print keeps the job running long enough for the cancel to arrive mid-print.
    printer.printMillis = 20_000;
    AtomicReference<JSResult> printing = start("printImages", record(printer.address()), Map.of("uris", List.of(image("a.png"))));
    // Waits until the printer has received data, or the call has already settled, so the loop
    // cannot spin forever when the print fails early.
    while (printer.jobs.isEmpty() && printing.get() == null) {
      Thread.sleep(10);
    }
    call("cancel");
    // A cancelled print resolves with ok false and a cancelled error; it does not reject.
    Map<?, ?> result = (Map<?, ?>) await(printing).getValue();
    assertEquals(false, result.get("ok"));
    assertEquals("cancelled", ((Map<?, ?>) result.get("error")).get("code"));
  }

  @Test
  public void leavingTheForegroundCancelsAPrint() throws Exception {
    printer.printMillis = 20_000;
    AtomicReference<JSResult> printing = start("printImages", record(printer.address()), Map.of("uris", List.of(image("a.png"))));
    while (printer.jobs.isEmpty() && printing.get() == null) {
      Thread.sleep(10);
    }
    // Pausing the activity controller takes the app out of the foreground, and that cancels the
    // print the same way.
    js.controller.pause();
    Map<?, ?> result = (Map<?, ?>) await(printing).getValue();
    assertEquals("cancelled", ((Map<?, ?>) result.get("error")).get("code"));
  }

  @Test
  public void printerErrorsReachStatusAndPrint() throws Exception {
    printer.errorInfo2 = 0x10; // cover open
    Map<?, ?> status = (Map<?, ?>) call("getStatus", record(printer.address())).getValue();
    assertEquals("cover_open", ((Map<?, ?>) status.get("error")).get("code"));
    // The same printer error also stops a print, with the same code as the status.
    Map<?, ?> result = (Map<?, ?>) call("printImages", record(printer.address()), Map.of("uris", List.of(image("a.png")))).getValue();
    assertEquals(false, result.get("ok"));
    assertEquals("cover_open", ((Map<?, ?>) result.get("error")).get("code"));
  }

  @Test
  public void labelsOfNoKnownSizeAreAMediaMismatch() throws Exception {
    printer.mediaType = 0x0B; // die-cut labels
    printer.mediaWidthMm = 50;
    printer.mediaLengthMm = 30;
    // Die-cut labels of a size the module does not know are refused before anything is sent, so
    // the printer records no job.
    Map<?, ?> result = (Map<?, ?>) call("printImages", record(printer.address()), Map.of("uris", List.of(image("a.png")))).getValue();
    assertEquals("media_mismatch", ((Map<?, ?>) result.get("error")).get("code"));
    assertEquals(0, printer.jobs.size());
  }

  @Test
  public void tapePrintersTakeTapeLinesAndCopiesRepeatThePage() throws Exception {
    printer.modelCode = 0x76; // PT-P710BT
    printer.mediaType = 0x01; // laminated tape
    printer.mediaWidthMm = 12;
    // The record carries no model, so the module has to take the model from what the printer
    // reports.
    Map<String, Object> record = Map.of("id", "wifi:x", "channel", "wifi", "address", printer.address());
    Map<?, ?> result = (Map<?, ?>) call("printImages", record, Map.of("uris", List.of(image("a.png")), "copies", 2)).getValue();
    assertEquals(true, result.get("ok"));
    byte[] job = printer.jobs.get(0);
    // Finds the first 'g' byte in the job as Latin-1 text; the byte right after it must be 16 for
    // this tape width.
    int line = new String(job, StandardCharsets.ISO_8859_1).indexOf('g');
    assertEquals(16, job[line + 1]);
    // Exactly one 0x0C byte appears in the whole job even though two copies were asked for.
    assertEquals(1, new String(job, StandardCharsets.ISO_8859_1).chars().filter(c -> c == 0x0C).count());
  }

  @Test
  public void bleSearchWithoutPermissionRejects() {
    // With every other search off and no Bluetooth permission granted, the low-energy search
    // rejects with code permission.
    JSResult r = call("search", Map.of("timeoutMs", 100, "network", false, "bluetooth", false, "ble", true));
    assertEquals("permission", r.getCode());
  }

  private BluetoothDevice device(String address, String name, int bondState) {
    // Grants the Bluetooth and location permissions, enables the shadow adapter and sets the
    // device's name and bond state, so each test starts from a known device.
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN", "android.permission.ACCESS_FINE_LOCATION");
    BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    Shadows.shadowOf(adapter).setEnabled(true);
    BluetoothDevice device = adapter.getRemoteDevice(address);
    Shadows.shadowOf(device).setName(name);
    Shadows.shadowOf(device).setBondState(bondState);
    return device;
  }

  /** Waits until the app listens for the action, then sends it. */
  private void broadcastWhenHeard(String action, BluetoothDevice device) throws InterruptedException {
    // A broadcast sent before the module registers its receiver would be lost. This waits up to 10
    // seconds for a receiver and then sends the broadcast regardless.
    long end = System.currentTimeMillis() + 10_000;
    while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty()
        && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    broadcast(action, device);
  }

  private void broadcast(String action, BluetoothDevice device) {
    // Every broadcast carries a bonded state. Idling the main looper delivers it before the method
    // returns.
    Intent intent = new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
        .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
    RuntimeEnvironment.getApplication().sendBroadcast(intent);
    Shadows.shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void discoverBluetoothOffersPrintersOnly() throws Exception {
    BluetoothDevice printer = device("00:11:22:33:44:55", "PT-P710BT", BluetoothDevice.BOND_NONE);
    BluetoothDevice headphones = device("00:11:22:33:44:66", "Headphones", BluetoothDevice.BOND_NONE);
    AtomicReference<JSResult> discovering = start("discoverBluetooth", 2000);
    broadcastWhenHeard(BluetoothDevice.ACTION_FOUND, printer);
    broadcast(BluetoothDevice.ACTION_FOUND, headphones);
    // Only the device whose name identifies it as a printer is returned, with a "bluetooth:" plus
    // address id, and only that one raises a pair candidate event.
    List<?> found = (List<?>) await(discovering).getValue();
    assertEquals(1, found.size());
    assertEquals("bluetooth:00:11:22:33:44:55", ((Map<?, ?>) found.get(0)).get("id"));
    assertEquals(1, js.events("onPairCandidate").size());
  }

  @Test
  public void bondPrinterWaitsForTheBond() throws Exception {
    BluetoothDevice printer = device("00:11:22:33:44:55", "QL-820NWB", BluetoothDevice.BOND_NONE);
    // Makes createBond succeed on the shadow device. The call then resolves only once the
    // bond-state broadcast arrives.
    Shadows.shadowOf(printer).setCreatedBond(true);
    AtomicReference<JSResult> bonding = start("bondPrinter", "bluetooth:00:11:22:33:44:55");
    broadcastWhenHeard(BluetoothDevice.ACTION_BOND_STATE_CHANGED, printer);
    assertEquals(true, await(bonding).getValue());
    // An id that holds no valid address rejects with code not_found.
    assertEquals("not_found", call("bondPrinter", "bluetooth:nonsense").getCode());
  }

  @Test
  public void watchConnectionsReportsBondedPrinters() throws Exception {
    BluetoothDevice printer = device("00:11:22:33:44:55", "QL-820NWB", BluetoothDevice.BOND_BONDED);
    call("watchConnections", true);
    broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, printer);
    // Waits up to 5 seconds for the first connection event, idling the bridge so the event reaches
    // JS.
    for (long end = System.currentTimeMillis() + 5000; js.events("onPrinterConnected").isEmpty() && System.currentTimeMillis() < end; ) {
      js.idle(10);
    }
    call("watchConnections", false);
    // After watching is switched off, a second connection broadcast must not add another event;
    // the 300 ms idle gives it the chance to.
    broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, printer);
    js.idle(300);
    List<Js.JsEvent> connected = js.events("onPrinterConnected");
    assertEquals(1, connected.size());
    assertEquals("QL-820NWB", ((Map<?, ?>) connected.get(0).body).get("model"));
  }
}
