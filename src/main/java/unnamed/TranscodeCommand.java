/*
 * A two-argument function over an argument array and a promise. Mode 0 checks a source string and
 * its options, registers a TranscodeJob under an id in the module's activeTranscodes map, and then
 * either settles at once or posts a TranscodeTask to the main handler. Any other mode looks up a
 * job by id, marks it cancelled and posts a MultiTaskRunnable. The map is the state both modes
 * share: starting claims an id with putIfAbsent, and cancelling only finds jobs that are still in
 * the map.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import expo.modules.mediatranscode.TranscodeOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

/** Těla asynchronních funkcí modulu: případ 0 spustí převod videa, ostatní zruší běžící převod. */
public final class TranscodeCommand implements Function2 {
  public final int mode;
  public final TranscodeModule module;

  public TranscodeCommand(TranscodeModule transcodeModule, int i) {
    this.mode = i;
    this.module = transcodeModule;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    switch (this.mode) {
      case 0:
        // it[0] is the source string and it[1] is the TranscodeOptions, and obj2 is the promise.
        Object[] it = (Object[]) obj;
        ln6 promise = (ln6) obj2;
        // These getClass() calls throw NullPointerException at once if either argument is null.
        it.getClass();
        promise.getClass();
        final Object obj3 = it[0];
        final TranscodeOptions options = (TranscodeOptions) it[1];
        final String str = (String) obj3;
        Context context = this.module.getAppContext().b.f();
        Context applicationContext = context != null ? context.getApplicationContext() : null;
        // With no context, no job exists yet, so the promise itself is rejected.
        if (applicationContext == null) {
          promise.reject("E_TRANSCODE_FAILED", "No Android context", (Throwable) null);
          return s19.a;
        }
        String id = options.getId();
        // An empty id is replaced by a random UUID, so each request without an id gets its own
        // entry in activeTranscodes.
        if (id.length() == 0) {
          id = UUID.randomUUID().toString();
          id.getClass();
        }
        TranscodeModule module = this.module;
        final String str2 = id;
        // Each option passes through RangeUtils.clamp with the bounds shown, so a maxHeight of
        // 4000 is limited to 2160. The bitrates use 200000 to 20000000 for video and 32000 to
        // 320000 for audio.
        int maxHeight = RangeUtils.clamp(options.getMaxHeight(), 144, 2160);
        int videoBitrate = RangeUtils.clamp(options.getVideoBitrate(), 200000, 20000000);
        int audioBitrate = RangeUtils.clamp(options.getAudioBitrate(), 32000, 320000);
        TranscodeJob transcodeJob = new TranscodeJob(module, str2, applicationContext, str, maxHeight, videoBitrate, audioBitrate, promise);
        // putIfAbsent returns the existing job when the id is already taken. The new job is then
        // dropped with E_BUSY, and the earlier job is left untouched.
        if (this.module.activeTranscodes.putIfAbsent(str2, transcodeJob) != null) {
          promise.reject("E_BUSY", MessageBuilder2.format("A transcode with id '", str2, "' is already running"), (Throwable) null);
          return s19.a;
        }
        final TranscodeModule module2 = this.module;
        // The job is now in activeTranscodes, so the failures below go through transcodeJob.reject
        // rather than the promise.
        String trim = StringUtils.trim(str).toString();
        Uri uri = null;
        // An input that trims to empty leaves uri null and is rejected below.
        if (trim.length() != 0) {
            // Any input starting with '/' is read as a plain file path. Otherwise only file and
            // content schemes are accepted, in any letter case.
            if (trim.startsWith("/")) {
                uri = Uri.fromFile(new File(trim));
            } else {
                uri = Uri.parse(trim);
                String scheme = uri.getScheme();
                if (scheme != null) {
                  scheme = scheme.toLowerCase(Locale.ROOT);
                  scheme.getClass();
                } else {
                  scheme = null;
                }
                if (!ErrorHelper.equal(scheme, "file") && !ErrorHelper.equal(scheme, "content")) {
                    uri = null;
                }
            }
        }
        if (uri == null) {
          transcodeJob.reject("E_INVALID_INPUT", MessageBuilder2.format("Not a video URI: '", str, "' (file:// or content:// expected)"), (Throwable) null);
          return s19.a;
        }
        final Uri uri2 = uri;
        final Context context2 = applicationContext;
        final VideoInfo probeVideo;
        try {
          // A TranscodeException keeps its own code and uses that code as the message when it has
          // none. Any other exception becomes E_UNSUPPORTED_FORMAT, using its message or its
          // simple class name.
          probeVideo = TranscodeModule.probeVideo(applicationContext, uri);
        } catch (TranscodeModule.TranscodeException e) {
          String str3 = e.code;
          String message = e.getMessage();
          transcodeJob.reject(str3, message == null ? e.code : message, e.getCause());
          return s19.a;
        } catch (Exception e2) {
          String message2 = e2.getMessage();
          transcodeJob.reject("E_UNSUPPORTED_FORMAT", "Could not read the video: ".concat(message2 == null ? e2.getClass().getSimpleName() : message2), e2);
          return s19.a;
        }
        // The cancel path may set cancelled while probing runs; in that case this path stops here
        // without settling the promise.
        if (transcodeJob.cancelled) {
          return s19.a;
        }
        if (!probeVideo.hasVideoTrack) {
          transcodeJob.reject("E_NO_VIDEO_TRACK", "The file has no video track", (Throwable) null);
          return s19.a;
        }
        // The shorter side drives both the skip test and the output size, so portrait and
        // landscape sources are treated alike.
        int min = Math.min(probeVideo.width, probeVideo.height);
        if (1 <= min && min <= maxHeight) {
          long j = (long) videoBitrate + audioBitrate;
          long j2 = probeVideo.bitrate;
          // Already small enough: resolve with the original file instead of transcoding.
          if (1 <= j2 && j2 <= ((j * 13) / 10) && !probeVideo.hdr) {
            Map ofEntries = MapBuilders.ofEntries(new Pair[] {new Pair<>("uri", str), new Pair<>("size", Double.valueOf(Math.max(probeVideo.sizeBytes, 0L))), new Pair<>("width", Integer.valueOf(probeVideo.width)), new Pair<>("height", Integer.valueOf(probeVideo.height)), new Pair<>("durationMs", Double.valueOf(probeVideo.durationMs)), new Pair<>("skipped", Boolean.TRUE)});
            // Only the caller that flips finished from false to true removes the job and settles
            // the promise, so it is settled once.
            if (transcodeJob.finished.compareAndSet(false, true)) {
              // The two-argument remove drops the entry only while the id still maps to this job.
              module.activeTranscodes.remove(str2, transcodeJob);
              promise.h(ofEntries);
            }
            return s19.a;
          }
        }
        // An unknown size (min 0) falls back to maxHeight. The side is then rounded down to even
        // and kept at least 2, so a 721 short side with maxHeight 1080 gives 720.
        int min2 = min > 0 ? Math.min(min, maxHeight) : maxHeight;
        int max = Math.max(2, min2 - (min2 % 2));
        ArrayList arrayList = new ArrayList(2);
        // Sources above 31 fps get a RotateFilter placed ahead of the ScaleFilter in the list
        // passed to the task.
        if (probeVideo.frameRate > 31.0f) {
          arrayList.add(new RotateFilter());
        }
        n2a.c(max, "shortSide %s must be positive", max > 0);
        arrayList.add(new ScaleFilter(-1, max, true));
        // Output goes to a media-transcode folder under the cache directory, and failing to create
        // that folder rejects the job.
        File file = new File(context2.getCacheDir(), "media-transcode");
        if (!file.exists() && !file.mkdirs()) {
          transcodeJob.reject("E_TRANSCODE_FAILED", "Could not create " + file.getAbsolutePath(), (Throwable) null);
          return s19.a;
        }
        Pattern pattern = Pattern.compile("[^A-Za-z0-9_-]");
        // Every character other than letters, digits, underscore and hyphen becomes an underscore
        // before StringUtils.truncate(40, ...), so the id a b/c gives a_b_c; the timestamp keeps
        // repeated ids apart.
        String shortId = StringUtils.truncate(40, pattern.matcher(str2).replaceAll("_"));
        final File file2 = new File(file, "vid-" + System.currentTimeMillis() + "-" + shortId + ".mp4");
        ArrayList arrayList2 = new ArrayList(3);
        // Builds the ordered integer list handed to TranscodeTask. It adds 2 from API 29 on, and
        // for HDR sources adds 1 from API 31 on, then 3. If nothing was added, 2 is used, so the
        // list is never empty.
        if (Build.VERSION.SDK_INT >= 29) {
          arrayList2.add(2);
        }
        if (probeVideo.hdr) {
          if (Build.VERSION.SDK_INT >= 31) {
            arrayList2.add(1);
          }
          arrayList2.add(3);
        }
        if (arrayList2.isEmpty()) {
          arrayList2.add(2);
        }
        // The remaining work runs from the main handler, and this call returns without waiting for
        // it.
        module2.mainHandler.post(new TranscodeTask(transcodeJob, file2, arrayList2, module2, uri2, arrayList, probeVideo, 3));
        return s19.a;
      default:
        Object[] it2 = (Object[]) obj;
        ln6 promise2 = (ln6) obj2;
        it2.getClass();
        promise2.getClass();
        String str4 = (String) it2[0];
        TranscodeJob transcodeJob2 = (TranscodeJob) this.module.activeTranscodes.get(str4);
        // An id that is not in activeTranscodes resolves with null instead of rejecting.
        if (transcodeJob2 == null) {
          promise2.resolve((Object) null);
          return s19.a;
        } else {
          // cancelled is set before posting, so a start call that is still probing stops at its
          // cancelled check.
          transcodeJob2.cancelled = true;
          TranscodeModule module3 = this.module;
          module3.mainHandler.post(new MultiTaskRunnable(module3, transcodeJob2, promise2, false, 3));
          return s19.a;
        }
    }
  }
}
