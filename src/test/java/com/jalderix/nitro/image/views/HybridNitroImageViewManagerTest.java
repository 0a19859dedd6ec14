/*
 * Takes one image view through creation, a state update and release. The test prepares red.png at
 * a temporary path, then nitroCreate, nitroState and nitroDrop each return a text line describing
 * the view, and the test matches those lines against the expected image, resize mode, scale type
 * and shown size.
 */
package com.jalderix.nitro.image.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iknowpc.start.Js;
import com.iknowpc.start.ViewsActions;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HybridNitroImageViewManagerTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void createsUpdatesAndReleasesTheView() throws Exception {
    Js js = Js.start();
    File image = new File(dir.getRoot(), "red.png");
    ViewsActions.image(js, image.getPath());
    String created = ViewsActions.nitroCreate(js, "");
    assertTrue(created, created.matches("view (\\d+) ImageView holder=unnamed.HybridViewHolder@.*"));
    // The created line reads "view N ImageView ...", so the second word is the tag that the later
    // calls address.
    String tag = created.split(" ")[1];

    String updated = ViewsActions.nitroState(js, tag + " {\"image\": \"file://" + image.getPath() + "\", \"resizeMode\": \"contain\"}");
    // "contain" must map to FIT_CENTER, and with the image loaded the view reports its 64x48 size;
    // after the drop, both the image and the state are gone.
    assertTrue(updated, updated.endsWith("resizeMode=contain scaleType=FIT_CENTER shows 64x48 state=true"));
    assertEquals("image=null resizeMode=contain scaleType=FIT_CENTER shows nothing state=false", ViewsActions.nitroDrop(js, tag));
  }
}
