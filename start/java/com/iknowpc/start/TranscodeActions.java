package com.iknowpc.start;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import expo.modules.kotlin.JSResult;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The system side of IkpMediaTranscode: media files made for the run (Debian's ffmpeg), what the
 * device's media framework reports about them, and transcodes that JS starts without awaiting.
 */
public final class TranscodeActions {
  private static final Map<String, AtomicReference<JSResult>> RUNNING = new ConcurrentHashMap<>();

  private TranscodeActions() {}

  /**
   * `@transcode.video PATH [SECONDS [WxH]]`: makes an H.264 video (160x120, 30 fps, no audio) and has the
   * media retriever report its video track and size, as a device does once it has read the file.
   */
  public static String video(Js js, String args) throws Exception {
    String[] a = args.trim().split("\\s+");
    File file = new File(a[0]);
    file.getAbsoluteFile().getParentFile().mkdirs();
    String seconds = a.length > 1 ? a[1] : "2";
    exec("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=" + (a.length > 2 ? a[2] : "160x120") + ":rate=30",
        "-t", seconds, "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-movflags", "+faststart", file.getPath());
    String[] size = exec("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
        "stream=width,height", "-of", "csv=p=0", file.getPath()).trim().split(",");
    DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
    return "made " + Uri.fromFile(file) + " (" + file.length() + " bytes, " + size[0] + "x" + size[1] + ")";
  }

  /** `@transcode.text PATH`: a plain text file, which no media reader takes for a video. */
  public static String text(Js js, String args) throws Exception {
    File file = new File(args.trim());
    file.getAbsoluteFile().getParentFile().mkdirs();
    Files.write(file.toPath(), "not a video\n".getBytes(StandardCharsets.UTF_8));
    return "made " + Uri.fromFile(file);
  }

  /** `@transcode.start [source, options]`: JS calls transcode and goes on without awaiting it. */
  public static String start(Js js, String args) throws Exception {
    List<Object> call = StartCommand.args(args);
    String id = String.valueOf(((Map<?, ?>) call.get(1)).get("id"));
    AtomicReference<JSResult> result = new AtomicReference<>();
    RUNNING.put(id, result);
    js.registry.call("IkpMediaTranscode", "transcode", call, r -> {
      result.set(r);
      return kotlin.Unit.INSTANCE;
    });
    return "transcode " + id + " started";
  }

  /** `@transcode.result ID`: waits for a started transcode; tells its outcome and its output file. */
  public static String result(Js js, String args) {
    String id = args.trim();
    AtomicReference<JSResult> result = RUNNING.remove(id);
    long end = System.currentTimeMillis() + 30_000;
    while (result.get() == null && System.currentTimeMillis() < end) {
      js.idle(10);
    }
    File output = new File(js.activity().getCacheDir(), "transcode-" + id + ".mp4");
    return result.get() + "; " + output.getName() + (output.exists() ? " exists" : " absent");
  }

  private static String exec(String... command) throws Exception {
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (process.waitFor() != 0) {
      throw new IllegalStateException(command[0] + " failed: " + out);
    }
    return out;
  }
}
