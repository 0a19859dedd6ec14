/*
 * Robolectric tests of the PasteInput module's picture copy and paste path. The first test copies
 * a generated picture to the system clipboard as a content URI. It then enables pasting for a text
 * field, pastes into it and reads the onPaste event, then disables pasting and pastes again to
 * show that no second event arrives. The second test checks how copyImageData chooses the
 * clipboard MIME type: a file's leading bytes win over the caller's hint, and the hint is used
 * only when no signature matches. Non-image or missing files reject with ERR_COPY_IMAGE.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import androidx.core.content.FileProvider;
import com.iknowpc.start.InputActions;
import com.iknowpc.start.Js;
import expo.modules.kotlin.JSResult;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ClipboardModuleTest {
  /** FileProvider keeps its roots per process; each test's app has its own cache folder. */
  @After
  public void forgetFileProviderRoots() {
    // The static field is read by name through reflection, so this cleanup depends on FileProvider
    // keeping a field called sCache.
    ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
  }

  /**
   * Reads the primary clip afresh from the activity's clipboard service on each call, so
   * assertions see whatever copyImageData last put there.
   */
  private static ClipData clip(Js js) {
    return ((ClipboardManager) js.activity().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
  }

  @Test
  public void copiedPictureIsPastedIntoTheEnabledView() throws Exception {
    Js js = Js.start();
    InputActions.picture(js, "target/test-run/picture.png");
    JSResult copied = js.call("PasteInput", "copyImageData", "target/test-run/picture.png", null);
    assertEquals(copied.toString(), true, copied.getValue());
    assertEquals("image/png", clip(js).getDescription().getMimeType(0));
    String uri = clip(js).getItemAt(0).getUri().toString();
    // Only the prefix is fixed, because the copied file's name carries a part after "picture-"
    // that the test does not control.
    assertTrue(uri, uri.startsWith("content://com.iknowpc.FileSystemFileProvider/cache/paste-input/copied/picture-"));

    InputActions.textField(js, "4242");
    js.call("PasteInput", "enable", 4242);
    InputActions.paste(js, "4242");
    Map<?, ?> pasted = (Map<?, ?>) js.events("onPaste").get(0).body;
    assertEquals(uri, pasted.get("uri"));
    assertEquals("image/png", pasted.get("mimeType"));

    js.call("PasteInput", "disable", 4242);
    InputActions.paste(js, "4242");
    // Disable must stop delivery, so the count stays at the single event from the enabled paste.
    assertEquals(1, js.events("onPaste").size());
  }

  @Test
  public void copyImageDataTellsPicturesBySignatureThenHint() throws Exception {
    Js js = Js.start();
    File dir = new File("target/test-run");
    dir.mkdirs();
    // headers[i] pairs with types[i]; each header goes into its own file and is copied with the
    // hint "IMAGE/BMP". The last entry matches no signature, so the hint decides, lower-cased to
    // image/bmp.
    byte[][] headers = {
      {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0}, "GIF89a".getBytes(), "RIFF\0\0\0\0WEBP".getBytes(),
      "\0\0\0\030ftypheic".getBytes(), "\0\0\0\030ftypmif1".getBytes(), "plain".getBytes()};
    String[] types = {"image/jpeg", "image/gif", "image/webp", "image/heic", "image/heif", "image/bmp"};
    for (int i = 0; i < headers.length; i++) {
      File file = new File(dir, "picture" + i);
      Files.write(file.toPath(), headers[i]);
      assertEquals(true, js.call("PasteInput", "copyImageData", "file://" + file.getAbsolutePath(), "IMAGE/BMP").getValue());
      assertEquals(types[i], clip(js).getDescription().getMimeType(0));
    }
    Files.write(new File(dir, "notes.txt").toPath(), "notes".getBytes());
    // A text file with a text/plain hint rejects, and so does a missing file, both with the same
    // code.
    JSResult text = js.call("PasteInput", "copyImageData", "target/test-run/notes.txt", "text/plain");
    assertEquals("ERR_COPY_IMAGE", text.getCode());
    assertEquals("ERR_COPY_IMAGE", js.call("PasteInput", "copyImageData", "target/test-run/none.png", null).getCode());
  }
}
