/*
 * A single Function1 whose selector, fixed at construction, picks which bridged call invoke
 * performs. Most cases take an Object[] of arguments: selector 0 sets a VideoPlayer's maximum
 * resolution, 1 to 4 read VideoThumbnail fields (3 and 4 wrap longs in DurationValue), 5 to 7
 * drive fullscreen and picture-in-picture on a VideoView, and 11 seeks a VlcPlayerView. Cases 8
 * and 9 receive the View itself. Any other selector reports whether the SDK level is at least 30.
 * Every throwable is rethrown unchanged through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;

import expo.modules.video.VideoThumbnail;
import expo.modules.video.VideoView;
import expo.modules.video.player.VideoPlayer;
import expo.modules.video.records.VideoSize;
import expo.modules.vlcplayer.VlcPlayerView;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class NativeCallDispatcher
implements Function1 {
   public final int selector;

   public NativeCallDispatcher(int selector) {
      this.selector = selector;
   }

   @Override
   public final Object invoke(Object p1) {
      try {
         int selector = this.selector;
         boolean result = true;
         switch (selector) {
            case 0: {
               Object[] args = (Object[]) p1;
               VideoPlayer player = (VideoPlayer) args[0];
               VideoSize size = (VideoSize) args[1];
               VideoSize validSize;
               // A size counts as valid only when both sides are positive: 1920x1080 is kept,
               // while 0x1080 or 1920x-1 becomes null.
               if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                  validSize = size;
               } else {
                  validSize = null;
               }
               // Warns only for a non-null invalid size; passing null clears the limit without a
               // warning.
               if (size != null && validSize == null) {
                  ModuleContext moduleContext = player.A1();
                  if (moduleContext != null) {
                     ModuleLogger logger = moduleContext.getLogger();
                     if (logger != null) {
                        String message = TextConcat.concat("[expo-video] Ignoring invalid `maxResolution` (", size.getWidth(),
                              "x", size.getHeight(),
                              "): `width` and `height` must both be greater than zero. Clearing the resolution limit.");
                        logger.log(LogLevel.Warn, message, null);
                     }
                  }
               }
               // The field is set before the launch, so it holds the new value even when no module
               // context or scope is available to launch with.
               player.U0 = validSize;
               ModuleContext appContext = player.A1();
               if (appContext != null) {
                  TaskScope scope = appContext.scope;
                  if (scope != null) {
                     CoroutineLauncher.launch(scope, null, null, new SuspendBlock(player, validSize, null, 11), 3);
                  }
               }
               return Unit.INSTANCE;
            }
            case 1: {
               Object[] args = (Object[]) p1;
               return ((VideoThumbnail) args[0]).Z;
            }
            case 2: {
               Object[] args = (Object[]) p1;
               return ((VideoThumbnail) args[0]).t0;
            }
            case 3: {
               Object[] args = (Object[]) p1;
               long time = ((VideoThumbnail) args[0]).X;
               return new DurationValue(time);
            }
            case 4: {
               Object[] args = (Object[]) p1;
               long time = ((VideoThumbnail) args[0]).Y;
               return new DurationValue(time);
            }
            case 5: {
               Object[] args = (Object[]) p1;
               ((VideoView) args[0]).enterFullscreen();
               return Unit.INSTANCE;
            }
            case 6: {
               Object[] args = (Object[]) p1;
               VideoView view = (VideoView) args[0];
               VideoViewManager manager = VideoViewManager.INSTANCE;
               VideoViewManager.exitFullscreen(view.getVideoViewId());
               return Unit.INSTANCE;
            }
            case 7: {
               Object[] args = (Object[]) p1;
               Unit unit = Unit.INSTANCE;
               VideoView view = (VideoView) args[0];
               try {
                  view.enterPictureInPicture();
                  return unit;
               } catch (IllegalStateException e) {
                  Log.e("ExpoVideo",
                        "Current activity does not support picture-in-picture. Make sure you have configured the `expo-video` config plugin correctly.");
                  throw new PictureInPictureConfigurationException();
               }
            }
            case 8: {
               // Receives the view directly rather than an argument array; it must be a VideoView
               // or the cast throws.
               View view = (View) p1;
               VideoView videoView = (VideoView) view;
               VideoViewManager manager = VideoViewManager.INSTANCE;
               VideoViewManager.unregisterView(videoView);
               return Unit.INSTANCE;
            }
            case 9: {
               View view = (View) p1;
               VideoView videoView = (VideoView) view;
               // Only touches the player view when its controller flag differs from the
               // native-controls setting.
               if (videoView.getPlayerView().getUseController() != videoView.getUseNativeControls()) {
                  videoView.getPlayerView().setUseController(videoView.getUseNativeControls());
               }
               return Unit.INSTANCE;
            }
            case 10: {
               // Always throws, so invoke never returns for selector 10.
               throw new UnsupportedMethodException("Method `stopPictureInPicture` is not supported on Android", null);
            }
            case 11: {
               Object[] args = (Object[]) p1;
               VlcPlayerView playerView = (VlcPlayerView) args[0];
               // Accepts any Number for the position, so an Integer 5 is read as 5.0.
               double position = ((Number) args[1]).doubleValue();
               playerView.seek(position);
               return Unit.INSTANCE;
            }
            // Cases 12 to 17, the watch bridge's functions, are in WatchBridgeModule.
            default: {
               // Returns false below SDK 30 and true from 30 on; result is never changed before
               // this point.
               return Build.VERSION.SDK_INT < 30 ? false : result;
            }
         }
      } catch (Throwable thrown) {
         // Caught throwables, checked ones included, leave invoke unwrapped and unchanged.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions (such as JSONException) without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable is thrown as is and no
      // RuntimeException is ever returned.
      throw (T) thrown;
   }

}
