package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import expo.modules.ExpoModulesPackage;
import expo.modules.kotlin.JSResult;
import expo.modules.kotlin.ModuleRegistry;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
  private ModuleRegistry registry;
  private final List<Object[]> events = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    printer = LabelPrinterDevice.start("127.0.0.1:0");
    System.setProperty("printer.address", printer.address());
    registry = ExpoModulesPackage.registry(RuntimeEnvironment.getApplication());
    registry.addListener((m, e, b) -> events.add(new Object[]{e, b}));
  }

  @After
  public void tearDown() {
    printer.stop();
    ExpoModulesPackage.destroy();
  }

  private JSResult call(String fn, Object... args) {
    AtomicReference<JSResult> result = new AtomicReference<>();
    registry.call("BrotherPrint", fn, Arrays.asList(args), r -> {
      result.set(r);
      return kotlin.Unit.INSTANCE;
    });
    long end = System.currentTimeMillis() + 30_000;
    while (result.get() == null && System.currentTimeMillis() < end) {
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    System.out.println(fn + " -> " + result.get());
    return result.get();
  }

  private Map<String, Object> record(String address) {
    return Map.of("id", "wifi:" + address, "channel", "wifi", "address", address, "model", "QL-820NWB");
  }

  private String image(String name) throws Exception {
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
    assertNull(status.get("error"));
  }

  @Test
  public void printImagesPrintsEachImageWithProgress() throws Exception {
    Map<String, Object> options = Map.of("uris", List.of(image("a.png"), image("b.png")));
    Map<?, ?> result = (Map<?, ?>) call("printImages", record(printer.address()), options).getValue();
    assertEquals(true, result.get("ok"));
    assertEquals(2, ((Number) result.get("printed")).intValue());
    assertEquals(2, printer.jobs.size());
    long progress = events.stream().filter(e -> e[0].equals("onPrintProgress")).count();
    assertEquals(2, progress);
  }

  @Test
  public void getStatusWithoutAddressIsNotFound() {
    Map<?, ?> status = (Map<?, ?>) call("getStatus", record("")).getValue();
    assertEquals("not_found", ((Map<?, ?>) status.get("error")).get("code"));
  }

  @Test
  public void getStatusOfStoppedPrinterIsOffline() {
    printer.stop();
    Map<?, ?> status = (Map<?, ?>) call("getStatus", record(printer.address())).getValue();
    assertEquals("offline", ((Map<?, ?>) status.get("error")).get("code"));
  }
}
