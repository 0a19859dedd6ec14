/*
 * Tests the IkpMediaTranscode module end to end. A missing input and a non-video input reject with
 * different codes. A short video is transcoded into the app cache as transcode-<id>.mp4 with
 * progress events. Running jobs end either through cancel or when the module is destroyed.
 * TranscodeActions writes the input videos and text file into a temporary folder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iknowpc.start.Js;
import com.iknowpc.start.TranscodeActions;
import expo.modules.ExpoModulesPackage;
import expo.modules.kotlin.JSResult;
import java.io.File;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// One app start a class: the app's process state (React's flags, host and choreographer) is set once.
@RunWith(RobolectricTestRunner.class)
public class TranscodeModuleTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  private String video(Js js, String name, int seconds) throws Exception {
    File file = new File(dir.getRoot(), name);
    TranscodeActions.video(js, file.getPath() + " " + seconds);
    return "file://" + file.getPath();
  }

  @Test
  public void transcodeRejectsNonVideosWritesOutputWithProgressAndCancels() throws Exception {
    Js js = Js.start();
    File text = new File(dir.getRoot(), "notes.txt");
    TranscodeActions.text(js, text.getPath());
    assertEquals("E_INPUT_NOT_FOUND", js.call("IkpMediaTranscode", "transcode", "file:///nowhere/a.mp4", Map.of("id", "a")).getCode());
    assertEquals("E_UNSUPPORTED_FORMAT", js.call("IkpMediaTranscode", "transcode", "file://" + text.getPath(), Map.of("id", "b")).getCode());

    JSResult r = js.call("IkpMediaTranscode", "transcode", video(js, "clip.mp4", 300), Map.of("id", "clip"));
    Map<?, ?> value = (Map<?, ?>) r.getValue();
    // The output name comes from the job id: id "clip" gives transcode-clip.mp4 in the cache
    // directory.
    File output = new File(js.activity().getCacheDir(), "transcode-clip.mp4");
    assertEquals(r.toString(), "file://" + output.getPath(), value.get("uri"));
    // The reported size must equal the length of the file actually written.
    assertEquals(output.length(), ((Number) value.get("size")).longValue());
    assertEquals(false, value.get("downscaled"));
    assertFalse(js.events("onProgress").isEmpty());

    // cancel ends one running job; the module's OnDestroy ends the other
    String source = video(js, "long.mp4", 60);
    // Both jobs start on the same source without waiting, so both are still running when cancel
    // arrives.
    TranscodeActions.start(js, "[\"" + source + "\", {\"id\": \"one\"}]");
    TranscodeActions.start(js, "[\"" + source + "\", {\"id\": \"two\"}]");
    // Lets both jobs get under way before one of them is cancelled.
    js.idle(100);
    // The cancel call itself does not reject; the cancellation shows in job one's own result,
    // which rejects with E_CANCELLED and leaves no output file.
    assertFalse(js.call("IkpMediaTranscode", "cancel", "one").getRejected());
    assertTrue(TranscodeActions.result(js, "one").startsWith("rejected E_CANCELLED: Transcode cancelled; transcode-one.mp4 absent"));
    ExpoModulesPackage.destroy();
    assertTrue(TranscodeActions.result(js, "two").startsWith("rejected E_CANCELLED: Transcode cancelled; transcode-two.mp4 absent"));
  }
}
