/*
 * Checks the VLC player view in one app start. A 10-second test video loads and plays, a seek
 * moves the reported time, and props set rate, volume, mute and pause on the libVLC MediaPlayer.
 * Dropping the view releases its player, and a missing file raises onError without another onLoad.
 */
package expo.modules.vlcplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iknowpc.start.Js;
import com.iknowpc.start.TranscodeActions;
import com.iknowpc.start.ViewsActions;
import java.io.File;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

// One app start a class: the app's process state (React's flags, host and choreographer) is set once.
@RunWith(RobolectricTestRunner.class)
public class VlcPlayerViewTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void playsItsSourceSeeksTakesPropsAndReportsAMissingSource() throws Exception {
    Js js = Js.start();
    File movie = new File(dir.getRoot(), "movie.mp4");
    TranscodeActions.video(js, movie.getPath() + " 10");
    int tag = js.createView("VlcPlayer", Map.of("source", Map.of("uri", "file://" + movie.getPath())));
    js.idle(100);
    // The duration arrives in milliseconds, so the 10-second video gives 10000.0.
    assertEquals(10000.0, ((Map<?, ?>) js.events("onLoad").get(0).body).get("duration"));
    // given only a source, the view plays: its time moves on
    MediaPlayer player = ReflectionHelpers.getField(js.registry.findView(tag), "player");
    long time = player.getTime();
    js.idle(300);
    assertTrue(player.isPlaying() && player.getTime() > time);

    int progress = js.events("onProgress").size();
    // The seek call resolves with null. The first onProgress after it, at index progress, reports
    // the new time.
    assertEquals("resolved null", ViewsActions.call(js, tag + " seek 4000"));
    js.idle(20);
    assertEquals(4000.0, ((Map<?, ?>) js.events("onProgress").get(progress).body).get("currentTime"));

    js.registry.setProps(tag, Map.of("paused", false, "rate", 2, "volume", 0.5));
    // After seeking to 4000 ms and playing briefly, the time matches 4\d\d\d. A volume of 0.5
    // shows as 50 and a rate of 2 as 2.0.
    assertTrue(ViewsActions.player(js, "" + tag).matches("player playing=true time=4\\d\\d\\d length=10000 rate=2.0 volume=50"));
    js.registry.setProps(tag, Map.of("muted", true, "paused", true));
    // Muting shows volume 0 even though 0.5 was set before.
    assertTrue(ViewsActions.player(js, "" + tag).matches("player playing=false .* volume=0"));
    VlcPlayerView view = js.registry.findView(tag);
    js.registry.dropView(tag);
    // Dropping the view clears its player field.
    assertNull(ReflectionHelpers.getField(view, "player"));

    js.createView("VlcPlayer", Map.of("source", Map.of("uri", "file:///nowhere/movie.mp4")));
    js.idle(50);
    assertEquals(1, js.events("onError").size());
    // The onLoad count stays at 1: the missing file fires onError and never loads.
    assertEquals(1, js.events("onLoad").size());
  }
}
