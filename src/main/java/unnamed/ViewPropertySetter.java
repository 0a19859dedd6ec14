/*
 * Packs many two-argument callbacks into one Kotlin Function2 type: each instance carries an
 * opcode, and invoke switches on it, casts the target and value to the types that branch expects
 * and acts on them. The static constants cover opcodes 0 to 27; most hand a value to a VideoView,
 * VlcPlayerView or LanSurfaceView setter, often replacing null with a default first, while the
 * first three rethrow an IOException or run an identifier lookup. Every setter branch returns
 * s19.a, and an instance holds nothing but its final opcode, so the shared constants can be used
 * from any caller.
 */
package unnamed;

import android.view.View;

import expo.modules.lantools.LanSurfaceView;
import expo.modules.video.VideoView;
import expo.modules.video.enums.ContentFit;
import expo.modules.video.player.VideoPlayer;
import expo.modules.video.records.ButtonOptions;
import expo.modules.video.records.FullscreenOptions;
import expo.modules.vlcplayer.VlcPlayerView;
import expo.modules.vlcplayer.VlcSource;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import kotlin.jvm.functions.Function2;

public final class ViewPropertySetter implements Function2 {
    /**
     * Opcode 0 takes a File target and an IOException value, and invoke rethrows that exception
     * unchanged even though Function2.invoke declares no checked exceptions.
     */
    public static final ViewPropertySetter RETHROW_IO_EXCEPTION = new ViewPropertySetter(0);
    /**
     * Opcodes 1 and 2 both return environment.lookup(identifier, true) for the given Environment
     * and Identifier, so they give identical results.
     */
    public static final ViewPropertySetter LOOKUP_WITH_RESERVED_NAMES = new ViewPropertySetter(1);
    public static final ViewPropertySetter LOOKUP_WITH_CONSTANTS = new ViewPropertySetter(2);
    /**
     * Opcode 3 passes the String value straight to LanSurfaceView.setSurface, null included.
     */
    public static final ViewPropertySetter SET_SURFACE = new ViewPropertySetter(3);
    /**
     * Opcodes 4 to 12 and their _ALT twins 13 to 21 behave the same pair by pair and in the same
     * order: for example 6 and 15 both call VideoView.setContentFit with the value.
     */
    public static final ViewPropertySetter SET_VIDEO_PLAYER = new ViewPropertySetter(4);
    public static final ViewPropertySetter SET_USE_NATIVE_CONTROLS = new ViewPropertySetter(5);
    public static final ViewPropertySetter SET_CONTENT_FIT = new ViewPropertySetter(6);
    public static final ViewPropertySetter SET_AUTO_ENTER_PIP = new ViewPropertySetter(7);
    public static final ViewPropertySetter SET_FULLSCREEN_OPTIONS = new ViewPropertySetter(8);
    public static final ViewPropertySetter SET_REQUIRES_LINEAR_PLAYBACK = new ViewPropertySetter(9);
    public static final ViewPropertySetter SET_BUTTON_OPTIONS = new ViewPropertySetter(10);
    public static final ViewPropertySetter SET_USE_EXO_SHUTTER = new ViewPropertySetter(11);
    public static final ViewPropertySetter SET_CONTROLLER_AUTO_SHOW = new ViewPropertySetter(12);
    public static final ViewPropertySetter SET_VIDEO_PLAYER_ALT = new ViewPropertySetter(13);
    public static final ViewPropertySetter SET_USE_NATIVE_CONTROLS_ALT = new ViewPropertySetter(14);
    public static final ViewPropertySetter SET_CONTENT_FIT_ALT = new ViewPropertySetter(15);
    public static final ViewPropertySetter SET_AUTO_ENTER_PIP_ALT = new ViewPropertySetter(16);
    public static final ViewPropertySetter SET_FULLSCREEN_OPTIONS_ALT = new ViewPropertySetter(17);
    public static final ViewPropertySetter SET_REQUIRES_LINEAR_PLAYBACK_ALT = new ViewPropertySetter(18);
    public static final ViewPropertySetter SET_BUTTON_OPTIONS_ALT = new ViewPropertySetter(19);
    public static final ViewPropertySetter SET_USE_EXO_SHUTTER_ALT = new ViewPropertySetter(20);
    public static final ViewPropertySetter SET_CONTROLLER_AUTO_SHOW_ALT = new ViewPropertySetter(21);
    /**
     * Opcodes 22 to 27 target a VlcPlayerView and, except for the source, replace a null value
     * with a default before calling the setter.
     */
    public static final ViewPropertySetter SET_VLC_SOURCE = new ViewPropertySetter(22);
    public static final ViewPropertySetter SET_VLC_PAUSED = new ViewPropertySetter(23);
    public static final ViewPropertySetter SET_VLC_RATE = new ViewPropertySetter(24);
    public static final ViewPropertySetter SET_VLC_VOLUME = new ViewPropertySetter(25);
    public static final ViewPropertySetter SET_VLC_MUTED = new ViewPropertySetter(26);
    public static final ViewPropertySetter SET_VLC_RESIZE_MODE = new ViewPropertySetter(27);
    /**
     * Chooses the branch of invoke; being final, it fixes an instance's behaviour at construction.
     */
    public final int mOpcode;

    /**
     * Any int is accepted: 28 reaches the promise branch, and any value below 0 or above 28 falls
     * to the default View branch, neither of which has a named constant.
     */
    public ViewPropertySetter(int opcode) {
        this.mOpcode = opcode;
    }

    /**
     * Each branch casts target and value to its own types, so a non-null argument of the wrong
     * type fails with ClassCastException before any setter runs; no other check is made.
     */
    @Override
    public final Object invoke(Object target, Object value) {
        switch (this.mOpcode) {
            case 0: {
                File file = (File) target;
                IOException exception = (IOException) value;
                // sneakyThrow never returns, and the throw in front of it lets the compiler treat
                // this branch as finished, so no return value is needed.
                throw ViewPropertySetter.<RuntimeException>sneakyThrow(exception);
            }
            case 1: {
                Environment environment = (Environment) target;
                Identifier identifier = (Identifier) value;
                HashSet reservedNames = ReservedNames.NAMES;
                return environment.lookup(identifier, true);
            }
            case 2: {
                Environment environment = (Environment) target;
                Identifier identifier = (Identifier) value;
                int defaultValue = Constants.DEFAULT_VALUE;
                return environment.lookup(identifier, true);
            }
            case 3: {
                LanSurfaceView lanSurfaceView = (LanSurfaceView) target;
                String surface = (String) value;
                lanSurfaceView.setSurface(surface);
                return s19.a;
            }
            case 4:
                ((VideoView) target).setVideoPlayer((VideoPlayer) value);
                return s19.a;
            // Unboxing with booleanValue makes a null value throw NullPointerException here,
            // unlike the nullable Boolean branches below.
            case 5:
                ((VideoView) target).setUseNativeControls(((Boolean) value).booleanValue());
                return s19.a;
            case 6: {
                VideoView videoView = (VideoView) target;
                ContentFit contentFit = (ContentFit) value;
                videoView.setContentFit(contentFit);
                return s19.a;
            }
            case 7: {
                VideoView videoView = (VideoView) target;
                Boolean autoEnterPiP = (Boolean) value;
                // A null value is applied as false rather than skipped.
                videoView.setAutoEnterPiP(autoEnterPiP != null ? autoEnterPiP.booleanValue() : false);
                return s19.a;
            }
            case 8: {
                VideoView videoView = (VideoView) target;
                FullscreenOptions fullscreenOptions = (FullscreenOptions) value;
                // A null FullscreenOptions skips the setter, so this call leaves the view's
                // options as they were.
                if (fullscreenOptions != null) {
                    videoView.setFullscreenOptions(fullscreenOptions);
                }
                return s19.a;
            }
            case 9: {
                VideoView videoView = (VideoView) target;
                Boolean requiresLinearPlayback = (Boolean) value;
                // Null becomes false here, as in opcode 7.
                videoView.setRequiresLinearPlayback(requiresLinearPlayback != null ? requiresLinearPlayback.booleanValue() : false);
                return s19.a;
            }
            case 10: {
                VideoView videoView = (VideoView) target;
                ButtonOptions buttonOptions = (ButtonOptions) value;
                // A null value is replaced by a new ButtonOptions built from fixed constructor
                // arguments, so setButtonOptions always receives a non-null object.
                if (buttonOptions == null) {
                    buttonOptions = new ButtonOptions(false, false, false, false, null, false, false, false, 255, null);
                }
                videoView.setButtonOptions(buttonOptions);
                return s19.a;
            }
            case 11: {
                VideoView videoView = (VideoView) target;
                Boolean useExoShutter = (Boolean) value;
                // Unlike its neighbours, this branch passes the Boolean on unchanged, so null
                // reaches setUseExoShutter.
                videoView.setUseExoShutter(useExoShutter);
                return s19.a;
            }
            case 12: {
                VideoView videoView = (VideoView) target;
                Boolean controllerAutoShow = (Boolean) value;
                // Null defaults to true here, the opposite of the autoEnterPiP and linear-playback
                // branches.
                videoView.setControllerAutoShow(controllerAutoShow != null ? controllerAutoShow.booleanValue() : true);
                return s19.a;
            }
            // Opcodes 13 to 21 repeat 4 to 12 line for line, null defaults included, so changing
            // one branch of a pair alone makes the twins behave differently.
            case 13: {
                VideoView videoView = (VideoView) target;
                videoView.setVideoPlayer((VideoPlayer) value);
                return s19.a;
            }
            case 14: {
                VideoView videoView = (VideoView) target;
                // Same unboxing as opcode 5: a null value throws NullPointerException.
                videoView.setUseNativeControls(((Boolean) value).booleanValue());
                return s19.a;
            }
            case 15: {
                VideoView videoView = (VideoView) target;
                ContentFit contentFit = (ContentFit) value;
                videoView.setContentFit(contentFit);
                return s19.a;
            }
            case 16: {
                VideoView videoView = (VideoView) target;
                Boolean autoEnterPiP = (Boolean) value;
                videoView.setAutoEnterPiP(autoEnterPiP != null ? autoEnterPiP.booleanValue() : false);
                return s19.a;
            }
            case 17: {
                VideoView videoView = (VideoView) target;
                FullscreenOptions fullscreenOptions = (FullscreenOptions) value;
                if (fullscreenOptions != null) {
                    videoView.setFullscreenOptions(fullscreenOptions);
                }
                return s19.a;
            }
            case 18: {
                VideoView videoView = (VideoView) target;
                Boolean requiresLinearPlayback = (Boolean) value;
                videoView.setRequiresLinearPlayback(requiresLinearPlayback != null ? requiresLinearPlayback.booleanValue() : false);
                return s19.a;
            }
            case 19: {
                VideoView videoView = (VideoView) target;
                ButtonOptions buttonOptions = (ButtonOptions) value;
                if (buttonOptions == null) {
                    buttonOptions = new ButtonOptions(false, false, false, false, null, false, false, false, 255, null);
                }
                videoView.setButtonOptions(buttonOptions);
                return s19.a;
            }
            case 20: {
                VideoView videoView = (VideoView) target;
                Boolean useExoShutter = (Boolean) value;
                videoView.setUseExoShutter(useExoShutter);
                return s19.a;
            }
            case 21: {
                VideoView videoView = (VideoView) target;
                Boolean controllerAutoShow = (Boolean) value;
                videoView.setControllerAutoShow(controllerAutoShow != null ? controllerAutoShow.booleanValue() : true);
                return s19.a;
            }
            case 22: {
                VlcPlayerView vlcPlayerView = (VlcPlayerView) target;
                VlcSource vlcSource = (VlcSource) value;
                // The VlcSource is handed over as is, with no null default.
                vlcPlayerView.setSource(vlcSource);
                return s19.a;
            }
            case 23: {
                VlcPlayerView vlcPlayerView = (VlcPlayerView) target;
                Boolean paused = (Boolean) value;
                // Null is applied as true: a null value gives setPaused(true), while Boolean.FALSE
                // gives setPaused(false).
                vlcPlayerView.setPaused(paused != null ? paused.booleanValue() : true);
                return s19.a;
            }
            case 24: {
                VlcPlayerView vlcPlayerView = (VlcPlayerView) target;
                Double rate = (Double) value;
                // Rate here and volume below fall back to 1.0 when null; a supplied Double such as
                // 0.5 is passed unchanged, with no range check.
                vlcPlayerView.setRate(rate != null ? rate.doubleValue() : 1.0d);
                return s19.a;
            }
            case 25: {
                VlcPlayerView vlcPlayerView = (VlcPlayerView) target;
                Double volume = (Double) value;
                vlcPlayerView.setVolume(volume != null ? volume.doubleValue() : 1.0d);
                return s19.a;
            }
            case 26: {
                VlcPlayerView vlcPlayerView = (VlcPlayerView) target;
                Boolean muted = (Boolean) value;
                // A null muted value is applied as false.
                vlcPlayerView.setMuted(muted != null ? muted.booleanValue() : false);
                return s19.a;
            }
            case 27: {
                VlcPlayerView vlcPlayerView = (VlcPlayerView) target;
                String resizeMode = (String) value;
                // A null resize mode becomes the string contain; any other string is passed
                // through without checking.
                if (resizeMode == null) {
                    resizeMode = "contain";
                }
                vlcPlayerView.setResizeMode(resizeMode);
                return s19.a;
            }
            // Reached only by an instance built with opcode 28; it calls resolve(null) on the
            // value whatever the target array holds.
            case 28: {
                Object[] args = (Object[]) target;
                ln6 promise = (ln6) value;
                promise.resolve((Object) null);
                return s19.a;
            }
            // Every opcode below 0 or above 28 ends here and passes the View and the Integer to
            // ViewUtils.apply, a null Integer included.
            default: {
                View view = (View) target;
                Integer num = (Integer) value;
                ViewUtils.apply(view, num);
                return s19.a;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // At the call site T is inferred as RuntimeException and the cast to T is erased at run
        // time, so the original checked exception object is thrown as it is, with no throws clause
        // needed on the caller.
        throw (T) throwable;
    }
}
