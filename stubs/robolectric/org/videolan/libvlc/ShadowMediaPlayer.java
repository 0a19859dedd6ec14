// Stand-in for libVLC's native player (libvlc-all ships it for Android ABIs only): a plain player of
// local files. It opens the media (an error if the file cannot be read), reads an MP4's length from
// its movie header, plays by moving its clock with the app's clock at the set rate, seeks, pauses,
// keeps rate and volume, and sends libVLC's events as the native player does.
package org.videolan.libvlc;

import static org.robolectric.shadow.api.Shadow.extract;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.videolan.libvlc.interfaces.IMedia;

@Implements(MediaPlayer.class)
public class ShadowMediaPlayer {
  private static final long TICK_MS = 250;

  @RealObject private MediaPlayer player;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable tick = this::tick;
  private String location;
  private long length = -1;
  private long time;
  private long clockAt;
  private float rate = 1f;
  private int volume = 100;
  private boolean playing;

  @Implementation
  protected void nativeSetMedia(IMedia media) {
    stopClock();
    location = media == null ? null : ((ShadowMedia) extract(media)).getLocation();
    length = -1;
    time = 0;
  }

  @Implementation
  protected void nativePlay() {
    if (playing || location == null) {
      return;
    }
    if (length < 0) {
      dispatch(MediaPlayer.Event.Opening, 0);
      try {
        // Only a local file is opened here, because the path of any location is read as a file, so
        // a network stream ends in EncounteredError, where libVLC would play it.
        length = readLength(new File(Uri.parse(location).getPath()));
      } catch (IOException | RuntimeException e) {
        dispatch(MediaPlayer.Event.EncounteredError, 0);
        return;
      }
      dispatch(MediaPlayer.Event.LengthChanged, length);
    }
    playing = true;
    clockAt = SystemClock.uptimeMillis();
    dispatch(MediaPlayer.Event.Playing, 0);
    handler.postDelayed(tick, TICK_MS);
  }

  @Implementation
  protected void pause() {
    if (playing) {
      advance();
      stopClock();
      dispatch(MediaPlayer.Event.Paused, 0);
    }
  }

  @Implementation
  protected void nativeStop() {
    stopClock();
    time = 0;
    dispatch(MediaPlayer.Event.Stopped, 0);
  }

  @Implementation
  protected void nativeRelease() {
    stopClock();
  }

  @Implementation
  protected boolean isPlaying() {
    return playing;
  }

  @Implementation
  protected boolean isSeekable() {
    return length > 0;
  }

  @Implementation
  protected void setRate(float rate) {
    advance();
    this.rate = rate;
  }

  @Implementation
  protected float getRate() {
    return rate;
  }

  @Implementation
  protected int setVolume(int volume) {
    this.volume = volume;
    return 0;
  }

  @Implementation
  protected int getVolume() {
    return volume;
  }

  @Implementation
  protected long getLength() {
    return length;
  }

  @Implementation
  protected long getTime() {
    advance();
    return time;
  }

  @Implementation
  protected long nativeSetTime(long time, boolean fast) {
    if (length <= 0) {
      return -1;
    }
    this.time = Math.max(0, Math.min(time, length));
    clockAt = SystemClock.uptimeMillis();
    dispatch(MediaPlayer.Event.TimeChanged, this.time);
    return 0;
  }

  private void advance() {
    if (playing) {
      long now = SystemClock.uptimeMillis();
      time = Math.min(length, time + (long) ((now - clockAt) * rate));
      clockAt = now;
    }
  }

  private void tick() {
    if (!playing) {
      return;
    }
    advance();
    dispatch(MediaPlayer.Event.TimeChanged, time);
    if (time >= length) {
      stopClock();
      dispatch(MediaPlayer.Event.EndReached, 0);
    } else {
      handler.postDelayed(tick, TICK_MS);
    }
  }

  private void stopClock() {
    playing = false;
    handler.removeCallbacks(tick);
  }

  private void dispatch(int type, long arg1) {
    ReflectionHelpers.callInstanceMethod(VLCObject.class, player, "dispatchEventFromNative",
        ClassParameter.from(int.class, type), ClassParameter.from(long.class, arg1),
        ClassParameter.from(long.class, 0L), ClassParameter.from(float.class, 0f),
        ClassParameter.from(String.class, null));
  }

  /** The length in ms from an MP4's movie header (moov/mvhd); other files have no known length. */
  private static long readLength(File file) throws IOException {
    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
      long end = file.length();
      long at = 0;
      while (at + 8 <= end) {
        long size = in.readInt() & 0xffffffffL;
        String type = new String(new byte[] {in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
        int header = 8;
        if (size == 1) {
          size = in.readLong();
          header = 16;
        }
        if (type.equals("moov")) {
          at += header;
          continue;
        }
        if (type.equals("mvhd")) {
          int version = in.readByte();
          in.skipBytes(3 + (version == 1 ? 16 : 8));
          long scale = in.readInt() & 0xffffffffL;
          long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
          return duration * 1000 / scale;
        }
        if (size < header) {
          break;
        }
        in.skipNBytes(size - header);
        at += size;
      }
      // Any file without an mvhd box gets length 0 in this stub, so isSeekable is false and
      // nativeSetTime returns -1. libVLC instead finds the length of most formats it can demux.
      return 0;
    }
  }
}
