package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import com.google.android.gms.wearable.StandInWatch;
import com.iknowpc.start.Js;
import com.iknowpc.start.WatchActions;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch jobs in one app, as the start example plays them (the bridge's state is per process). */
@RunWith(RobolectricTestRunner.class)
public class WatchBridgeModuleTest {
  @After
  public void unlink() {
    StandInWatch.connect(false);
    StandInWatch.received.clear();
  }

  private static Map<?, ?> body(Js js, String event, int index) {
    return (Map<?, ?>) js.events(event).get(index).body;
  }

  @Test
  public void watchJobs() throws Exception {
    Js js = Js.start();
    // no watch: nothing is sent
    assertEquals(false, js.call("WatchBridge", "sendToWatch", "{}").getValue());
    assertEquals(false, ((Map<?, ?>) js.call("WatchBridge", "getState").getValue()).get("reachable"));

    js.listen("WatchBridge", "onWatchState");
    WatchActions.link(js, "");
    // the phone learns of the watch in the background (a slow first time under Robolectric)
    for (int i = 0; i < 100 && js.events("onWatchState").isEmpty(); i++) {
      js.idle(50);
    }
    assertEquals(true, body(js, "onWatchState", 0).get("installed"));
    assertEquals(true, ((Map<?, ?>) js.call("WatchBridge", "getState").getValue()).get("reachable"));

    assertEquals(true, js.call("WatchBridge", "updateSnapshot", "{\"n\":1}").getValue());
    assertEquals("{\"n\":1}", StandInWatch.dataItem("/ikp/snapshot").getString("json"));
    assertEquals(true, js.call("WatchBridge", "sendToWatch", "{\"t\":2}").getValue());
    assertEquals("/ikp/msg {\"t\":2}", StandInWatch.received.get(0).toString());

    // JS listens to onWatchState only: an action is not delivered, the watch gets a failed ack
    js.unlisten("WatchBridge", "onWatchState");
    WatchActions.message(js, "{\"path\":\"/ikp/action\",\"json\":{\"id\":\"a1\"}}");
    assertTrue(StandInWatch.received.get(1).toString().contains("\"reason\":\"asleep\""));
    js.listen("WatchBridge", "onWatchAction");
    WatchActions.message(js, "{\"path\":\"/ikp/action\",\"json\":{\"id\":\"a2\"}}");
    assertEquals("{\"id\":\"a2\"}", body(js, "onWatchAction", 0).get("json"));

    assertEquals("the watch waits for an answer", WatchActions.request(js, "{\"path\":\"/ikp/request\",\"json\":{\"q\":1}}"));
    assertEquals("{\"q\":1}", body(js, "onWatchRequest", 0).get("json"));
    assertTrue(WatchActions.answer(js, "\"yes\"").endsWith("the watch got {\"reply\":\"yes\"}"));
    // a request is answered once
    assertEquals(false, js.call("WatchBridge", "replyToWatch", body(js, "onWatchRequest", 0).get("id"), "again").getValue());

    File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
    try (FileOutputStream out = new FileOutputStream(image)) {
      Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Object faces = Collections.singletonList(Map.of("id", "p12", "uri", image.getPath()));
    String key = (String) ((Map<?, ?>) js.call("WatchBridge", "prepareFaces", faces).getValue()).get("p12");
    assertTrue(StandInWatch.dataPaths().contains("/ikp/face/" + key));
  }

  @Test
  public void faceKeysFollowTheirRules() {
    // a face id is p, c or u and a positive number without leading zeros
    assertTrue(WatchFaceBridge.isValidFaceId("p12"));
    assertFalse(WatchFaceBridge.isValidFaceId("p012"));
    assertFalse(WatchFaceBridge.isValidFaceId("x12"));
    assertFalse(WatchFaceBridge.isValidFaceId("c0"));
    // negative hashes print unsigned, cut to the last 12 digits
    assertEquals("ffffffffffff", WatchFaceBridge.hashToHex(-1L));
    assertEquals("abc", WatchFaceBridge.hashToHex(0xabcL));
  }
}
