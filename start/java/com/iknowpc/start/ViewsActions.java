package com.iknowpc.start;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.runtime.BridgelessReactContext;
import com.facebook.react.runtime.ReactHostDelegate;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.iknowpc.R;
import com.jalderix.nitro.image.views.NitroImageViewState;
import expo.modules.kotlin.JSResult;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;
import unnamed.HybridViewHolder;

/**
 * The host side of native views: React creating an Expo module's view with its props, changing
 * props, calling a view function, dropping the view; Fabric creating a NitroImageView through its
 * view manager, updating its state and dropping it. Also shows what a view's player or image holds.
 */
public final class ViewsActions {
  private static final Map<Integer, View> NITRO_VIEWS = new HashMap<>();
  private static int nextNitroTag = 2000;

  private ViewsActions() {}

  /** `@views.create Module {props}`: React mounts the module's view; prints its tag. */
  public static String create(Js js, String args) throws Exception {
    String[] a = args.trim().split("\\s+", 2);
    return "view " + js.createView(a[0], a.length > 1 ? StartCommand.object(a[1]) : new HashMap<>());
  }

  /** `@views.props TAG {props}`: React sets changed props on a view. */
  public static String props(Js js, String args) throws Exception {
    String[] a = args.trim().split("\\s+", 2);
    js.registry.setProps(Integer.parseInt(a[0]), StartCommand.object(a[1]));
    return null;
  }

  /** `@views.call TAG function [args]`: JS calls a view function and awaits it. */
  public static String call(Js js, String args) throws Exception {
    String[] a = args.trim().split("\\s+", 3);
    AtomicReference<JSResult> result = new AtomicReference<>();
    js.registry.callView(Integer.parseInt(a[0]), a[1], StartCommand.args(a.length > 2 ? a[2] : ""), r -> {
      result.set(r);
      return kotlin.Unit.INSTANCE;
    });
    long end = System.currentTimeMillis() + 30_000;
    while (result.get() == null && System.currentTimeMillis() < end) {
      js.idle(10);
    }
    return String.valueOf(result.get());
  }

  /** `@views.drop TAG`: React unmounts a view. */
  public static String drop(Js js, String args) {
    js.registry.dropView(Integer.parseInt(args.trim()));
    return null;
  }

  /** `@views.player TAG`: what a VlcPlayer view's libVLC player holds now. */
  public static String player(Js js, String args) {
    View view = js.registry.findView(Integer.parseInt(args.trim()));
    if (view == null) {
      return "no view";
    }
    MediaPlayer player = ReflectionHelpers.getField(view, "player");
    if (player == null) {
      return "no player";
    }
    return "player playing=" + player.isPlaying() + " time=" + player.getTime() + " length=" + player.getLength()
        + " rate=" + player.getRate() + " volume=" + player.getVolume();
  }

  /** `@views.image PATH`: a small PNG made for the run (Debian's ffmpeg). */
  public static String image(Js js, String args) throws Exception {
    File file = new File(args.trim());
    file.getAbsoluteFile().getParentFile().mkdirs();
    Process process = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
        "color=c=red:s=64x48", "-frames:v", "1", file.getPath()).redirectErrorStream(true).start();
    String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (process.waitFor() != 0) {
      throw new IllegalStateException("ffmpeg failed: " + out);
    }
    return "made " + file + " (" + file.length() + " bytes)";
  }

  /** The React host's manager of a view by name, from the app's package list. */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static ViewManager manager(Js js, String name) {
    ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
    ReactHostDelegate delegate = ReflectionHelpers.getField(app.getReactHost(), "reactHostDelegate");
    ReactApplicationContext context = reactContext(app);
    for (ReactPackage reactPackage : delegate.getReactPackages()) {
      for (ViewManager manager : (List<ViewManager>) reactPackage.createViewManagers(context)) {
        if (manager.getName().equals(name)) {
          return manager;
        }
      }
    }
    throw new IllegalArgumentException("No view manager " + name);
  }

  /** The React host's context, as its React instance has it. */
  private static ReactApplicationContext reactContext(ReactApplication app) {
    return new BridgelessReactContext(RuntimeEnvironment.getApplication(), (ReactHostImpl) app.getReactHost());
  }

  /** `@views.nitroCreate`: Fabric creates a NitroImageView; prints its tag and holder. */
  @SuppressWarnings("unchecked")
  public static String nitroCreate(Js js, String args) {
    ThemedReactContext context = new ThemedReactContext(
        reactContext((ReactApplication) RuntimeEnvironment.getApplication()), js.activity());
    int tag = nextNitroTag++;
    View view = manager(js, "NitroImageView").createView(tag, context, null, null, null);
    NITRO_VIEWS.put(tag, view);
    return "view " + tag + " " + view.getClass().getSimpleName() + " holder=" + holder(view);
  }

  /** `@views.nitroState TAG {props}`: Fabric commits a new state (the rendered props) for the view. */
  @SuppressWarnings("unchecked")
  public static String nitroState(Js js, String args) throws Exception {
    String[] a = args.trim().split("\\s+", 2);
    View view = NITRO_VIEWS.get(Integer.parseInt(a[0]));
    Map<String, Object> props = StartCommand.object(a[1]);
    JavaOnlyMap rendered = new JavaOnlyMap();
    props.forEach((k, v) -> rendered.putString(k, String.valueOf(v)));
    manager(js, "NitroImageView").updateState(view, new ReactStylesDiffMap(rendered), new NitroImageViewState(props));
    return nitro(view);
  }

  /** `@views.nitroDrop TAG`: Fabric drops the view; prints what it still holds. */
  @SuppressWarnings("unchecked")
  public static String nitroDrop(Js js, String args) {
    View view = NITRO_VIEWS.remove(Integer.parseInt(args.trim()));
    manager(js, "NitroImageView").onDropViewInstance(view);
    return nitro(view);
  }

  private static HybridViewHolder holder(View view) {
    return (HybridViewHolder) view.getTag(R.id.associated_hybrid_view_tag);
  }

  private static String nitro(View view) {
    HybridViewHolder holder = holder(view);
    Object drawable = ((ImageView) view).getDrawable();
    String shown = drawable instanceof BitmapDrawable
        ? ((BitmapDrawable) drawable).getBitmap().getWidth() + "x" + ((BitmapDrawable) drawable).getBitmap().getHeight()
        : "nothing";
    return "image=" + holder.getHybridView().getImage() + " resizeMode=" + holder.getHybridView().getResizeMode()
        + " scaleType=" + ((ImageView) view).getScaleType() + " shows " + shown + " state=" + (holder.getStateWrapper() != null);
  }
}
