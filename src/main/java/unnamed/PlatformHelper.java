/*
 * A single class implements many small platform interfaces, and instances differ only in the type
 * passed to the constructor; the eight constants use types 1 to 8. Most methods ignore type. They
 * map strings and indices to enums, convert double arrays to React arrays, and detect Conscrypt
 * and OpenSSL socket classes. They also request the last location over a service binder, compute
 * window bounds through hidden framework fields, apply insets as padding and create a Hermes
 * executor. Only toString reads type.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Parcel;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import com.facebook.hermes.instrumentation.HermesSamplingProfiler;
import com.facebook.hermes.reactexecutor.HermesExecutor;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.WritableArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.SSLSocket;

public final class PlatformHelper implements
        PlatformApi, ArrayConverter, ConscryptDetector, WindowInsetsHandler, SqlDriverFactory,
        BoundsProvider, SocketAdapterProvider, DigestProvider, PolicyMatcher, JavaScriptExecutorFactory,
        ValueTypeProvider, ServiceRegistrar, TargetWrapper {

    public static final PlatformHelper TYPE_ONE = new PlatformHelper(1);
    public static final PlatformHelper TYPE_TWO = new PlatformHelper(2);
    public static final PlatformHelper TYPE_THREE = new PlatformHelper(3);
    public static final PlatformHelper TYPE_FOUR = new PlatformHelper(4);
    public static final PlatformHelper TYPE_FIVE = new PlatformHelper(5);
    public static final PlatformHelper TYPE_SIX = new PlatformHelper(6);
    public static final PlatformHelper TYPE_SEVEN = new PlatformHelper(7);
    public static final PlatformHelper TYPE_EIGHT = new PlatformHelper(8);
    /**
     * toString has names only for types 17, 24 and 27; any other value falls back to the default
     * Object text.
     */
    public final int type;

    public PlatformHelper(int type) {
        this.type = type;
    }

    public static MatchType parseMatchType(String matchTypeValue) {
        // A null value defaults to domain. The value is normalized with Locale.ROOT before
        // matching, and any string not listed also gives DOMAIN; for example, null gives DOMAIN
        // and never gives NEVER.
        String normalized = matchTypeValue == null ? "domain" : matchTypeValue;
        switch (MessageBuilder2.normalize(Locale.ROOT, normalized, Locale.ROOT)) {
            case "exact":
                return MatchType.EXACT;
            case "startswith":
                return MatchType.STARTSWITH;
            case "regex":
                return MatchType.REGEX;
            case "host":
                return MatchType.HOST;
            case "never":
                return MatchType.NEVER;
            default:
                return MatchType.DOMAIN;
        }
    }

    /**
     * Indices 0 to 11 map in order to the spacing types. Any other index goes to ErrorUtil.fail,
     * and null is returned only if that call returns.
     */
    public static SpacingType spacingFromIndex(int index) {
        if (index == 0) return SpacingType.LEFT;
        if (index == 1) return SpacingType.TOP;
        if (index == 2) return SpacingType.RIGHT;
        if (index == 3) return SpacingType.BOTTOM;
        if (index == 4) return SpacingType.START;
        if (index == 5) return SpacingType.END;
        if (index == 6) return SpacingType.HORIZONTAL;
        if (index == 7) return SpacingType.VERTICAL;
        if (index == 8) return SpacingType.ALL;
        if (index == 9) return SpacingType.BLOCK;
        if (index == 10) return SpacingType.BLOCK_END;
        if (index == 11) return SpacingType.BLOCK_START;
        ErrorUtil.fail(Strings.concat(index, "Unknown spacing type: "));
        return null;
    }

    @Override
    public Object convertToArray(Object input) {
        double[] numbers = (double[]) input;
        if (numbers != null) {
            WritableArray array = Arguments.createArray();
            for (double n : numbers) {
                array.pushDouble(n);
            }
            return array;
        } else {
            return null;
        }
    }

    @Override
    public boolean isConscryptSocket(SSLSocket socket) {
        // Detection uses only the class-name prefix, so any socket class under that package
        // counts.
        return StringSearchKt.startsWith(socket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    @Override
    public void accept(Object method, Object observer) {
        ClientApi api = (ClientApi) method;
        ResultCallback2 resultCallback = (ResultCallback2) observer;

        // The request is built before the feature check but is used only on the newer path.
        LastLocationRequest request = new LastLocationRequest(Long.MAX_VALUE, 0, false, null, null);
        Feature[] availableFeatures = api.f();
        Feature requestedFeature = null;
        if (availableFeatures != null) {
            for (Feature feature : availableFeatures) {
                // The service's feature list is scanned for get_last_location_with_request. A null
                // list or no match leads to the older call.
                if ("get_last_location_with_request".equals(feature.name)) {
                    requestedFeature = feature;
                    break;
                }
            }
        }

        // With feature version 1 or higher, the request and a callback wrapper are written and
        // sent one-way with code 82, so the result arrives through the callback. Otherwise, code 7
        // is called synchronously, the Location is read from the reply, the parcel is recycled and
        // the callback is invoked directly.
        if (requestedFeature != null && requestedFeature.getVersion() >= 1) {
            ServiceStub serviceStub = (CredentialsClient) api.j();
            ParcelWriter serviceCallbacks = new ParcelWriter(1, resultCallback);
            Parcel data = serviceStub.obtainParcel();
            ParcelUtils.writeParcelable(data, request);
            ParcelUtils.writeCallback(data, serviceCallbacks);
            serviceStub.transactOneway(data, 82);
        } else {
            ServiceStub serviceStub = (CredentialsClient) api.j();
            Parcel parcel = serviceStub.transact(serviceStub.obtainParcel(), 7);
            Location location = (Location) ParcelUtils.readParcelable(parcel, Location.CREATOR);
            parcel.recycle();
            resultCallback.onResult(location);
        }
    }

    @Override
    public Rect computeWindowRect(Activity activity) {
        Rect bounds = new Rect();
        Configuration config = activity.getResources().getConfiguration();
        // Window bounds are read from the hidden windowConfiguration field when it is reachable
        try {
            Field windowConfigurationField = Configuration.class.getDeclaredField("windowConfiguration");
            windowConfigurationField.setAccessible(true);
            Object windowConfiguration = windowConfigurationField.get(config);
            if (activity.isInMultiWindowMode()) {
                Method getBoundsMethod = windowConfiguration.getClass().getDeclaredMethod("getBounds");
                Object boundsObj = getBoundsMethod.invoke(windowConfiguration);
                Rect rect = (Rect) boundsObj;
                bounds.set(rect);
            } else {
                Method getAppBoundsMethod = windowConfiguration.getClass().getDeclaredMethod("getAppBounds");
                Object appBoundsObj = getAppBoundsMethod.invoke(windowConfiguration);
                Rect rect = (Rect) appBoundsObj;
                bounds.set(rect);
            }
        } catch (Exception e) {
            // Reflection failures are logged and replaced by the default display's rect size;
            // other exceptions are rethrown.
            if (e instanceof NoSuchFieldException || e instanceof NoSuchMethodException ||
                    e instanceof IllegalAccessException || e instanceof InvocationTargetException) {
                Log.w(LogTags.TAG, e);
                activity.getWindowManager().getDefaultDisplay().getRectSize(bounds);
            } else {
                throw (RuntimeException) e;
            }
        }

        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point fullSize = new Point();
        display.getRealSize(fullSize);

        if (!activity.isInMultiWindowMode()) {
            Resources resources = activity.getResources();
            int bottomInset = 0;
            // The system navigation_bar_height dimension is looked up by name. If it is missing,
            // bottomInset stays 0 and the checks below compare against 0.
            int navResId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (navResId > 0) {
                bottomInset = resources.getDimensionPixelSize(navResId);
            }
            // The bar is tried at the bottom, the right and then the left, in that order. For
            // example, with fullSize.y 2400, bottom 2274 and an inset of 126, bottom is extended
            // to 2400.
            if (bounds.bottom + bottomInset == fullSize.y) {
                bounds.bottom += bottomInset;
            } else if (bounds.right + bottomInset == fullSize.x) {
                bounds.right += bottomInset;
            } else if (bounds.left == bottomInset) {
                bounds.left = 0;
            }
        }

        // The cutout correction runs only outside multi-window mode, and only when the bounds are
        // still smaller than the real display in some dimension.
        if ((bounds.width() < fullSize.x || bounds.height() < fullSize.y) && !activity.isInMultiWindowMode()) {
            DisplayCutout cutout = null;
            // The cutout is taken from the hidden DisplayInfo of the default display
            try {
                Class<?> displayInfoClass = Class.forName("android.view.DisplayInfo");
                Constructor<?> constructor = displayInfoClass.getConstructor();
                constructor.setAccessible(true);
                Object displayInfo = constructor.newInstance();
                Method getDisplayInfoMethod = display.getClass().getDeclaredMethod("getDisplayInfo", displayInfo.getClass());
                getDisplayInfoMethod.setAccessible(true);
                getDisplayInfoMethod.invoke(display, displayInfo);

                Field cutoutField = displayInfo.getClass().getDeclaredField("displayCutout");
                cutoutField.setAccessible(true);
                Object cutoutObj = cutoutField.get(displayInfo);
                // A null field, or one of another type, leaves cutout null and the bounds
                // unchanged.
                if (cutoutObj instanceof DisplayCutout) {
                    cutout = (DisplayCutout) cutoutObj;
                }
            } catch (Exception e) {
                if (e instanceof ClassNotFoundException || e instanceof NoSuchMethodException ||
                        e instanceof NoSuchFieldException || e instanceof IllegalAccessException ||
                        e instanceof InvocationTargetException || e instanceof InstantiationException) {
                    Log.w(LogTags.TAG, e);
                } else {
                    throw (RuntimeException) e;
                }
            }
            if (cutout != null) {
                // Each edge that lies exactly one safe inset from the display edge is moved out to
                // the display edge; for example, top 80 with a top safe inset of 80 becomes 0.
                if (bounds.left == cutout.getSafeInsetLeft()) {
                    bounds.left = 0;
                }
                if (fullSize.x - bounds.right == cutout.getSafeInsetRight()) {
                    bounds.right += cutout.getSafeInsetRight();
                }
                if (bounds.top == cutout.getSafeInsetTop()) {
                    bounds.top = 0;
                }
                if (fullSize.y - bounds.bottom == cutout.getSafeInsetBottom()) {
                    bounds.bottom += cutout.getSafeInsetBottom();
                }
            }
        }

        return bounds;
    }

    @Override
    public SocketAdapter findOpenSslSocketClass(SSLSocket socket) throws NoSuchMethodException {
        Class<?> socketClass = socket.getClass();
        Class<?> current = socketClass;
        // The superclass chain is walked by simple name until OpenSSLSocketImpl is found. Running
        // past the top of the hierarchy calls failWith.
        while (!current.getSimpleName().equals("OpenSSLSocketImpl")) {
            current = current.getSuperclass();
            if (current == null) {
                ErrorUtil.failWith(MessageBuilder2.concat("No OpenSSLSocketImpl superclass of socket of type ", socketClass));
                return null;
            }
        }
        return new OpenSslSocketAdapter(current);
    }

    @Override
    public Object createDigest() {
        try {
            // If SHA-256 is unavailable, the error is logged and null is returned.
            return new DigestWrapper(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            Exceptions.log(e);
            return null;
        }
    }

    @Override
    public boolean matches(Candidate candidate, Options options) {
        // Every candidate matches, whatever the options.
        return true;
    }

    @Override
    public InsetsCompat applyWindowInsetsPadding(View view, InsetsCompat insets, PaddingState padding) {
        // Insets are added to the existing padding in place, so padding builds up in the
        // PaddingState and top is left unchanged. Start and end are swapped under RTL; for
        // example, in RTL an end inset of 24 is added to padding.start.
        padding.bottom += insets.getBottom();
        boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int insetStart = insets.getStart();
        int insetEnd = insets.getEnd();
        padding.start += isRtl ? insetEnd : insetStart;
        padding.end += isRtl ? insetStart : insetEnd;
        view.setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom);
        return insets;
    }

    @Override
    public ValueType getReturnType() {
        return ValueType.DOUBLE_ARRAY;
    }

    @Override
    public Object createServiceInstance(ServiceRegistry registry) {
        // Each part is looked up in the registry by its class.
        return new ServiceBundle(
                (BundleSource) registry.get(BundleSource.class),
                (BundleConfig) registry.get(BundleConfig.class),
                (BundleRuntime) registry.get(BundleRuntime.class));
    }

    @Override
    public Target wrap(Source source) {
        return source;
    }

    @Override
    public int sizeOf(Object data) {
        return ((SizedValue) data).size();
    }

    @Override
    public void startSamplingProfiler() {
        HermesSamplingProfiler.enable();
    }

    @Override
    public void stopSamplingProfiler(String path) {
        // The trace is written to path before sampling is disabled.
        HermesSamplingProfiler.dumpSampledTraceToFile(path);
        HermesSamplingProfiler.disable();
    }

    @Override
    public String toString() {
        switch (type) {
            case 17:
                return "JSIExecutor+HermesRuntime";
            case 24:
                return "NO_SOURCE";
            case 27:
                return "NULL_VALUE";
        }
        return super.toString();
    }

    @Override
    public JavaScriptExecutor create() {
        // Reading the field initializes HermesExecutor before the hybrid data is created
        HybridFactory factory = HermesExecutor.a;
        return new HermesExecutor(HybridFactory.createHybridData());
    }
}
