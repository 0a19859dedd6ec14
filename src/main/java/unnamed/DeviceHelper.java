/*
 * Gathers many small, independent interface implementations onto one class: contact extra-name
 * conversion between records and field data, a contact-picker intent contract, float-array
 * conversion for React Native, native library recovery after unpacked files go missing, reflective
 * lookups of message schemas and the React context, and Kotlin type projection helpers. Static
 * helpers report device and app details for development tooling. Other helpers lazily create
 * process-wide values: the updates database, the cached metro.host property and the clock base
 * time. That shared state is kept in static fields rather than on the instance. Many session and
 * listener callbacks are empty or return null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.iknowpc.R;

import expo.modules.contacts.next.records.ExistingRecord;
import expo.modules.contacts.next.records.NewRecord;
import expo.modules.contacts.next.records.fields.ExtraNameRecord;
import expo.modules.updates.db.UpdatesDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.logging.Level;

import kotlin.Pair;

public final class DeviceHelper implements LibraryRecoveryStrategy, ReturnTypeConverter, FlexibleTypeFactory, ClockInitializer, RecordFieldMapper, DensityProvider, MessageInfoProvider, TypeFilter, SessionObserver, ResultContract, ExecutorFactory, OrderProvider, DebugLogger {
    /**
     * The class declares no instance fields, so these ten shared instances behave the same; what
     * the methods remember is kept in static fields.
     */
    public static final DeviceHelper defaultInstance = new DeviceHelper(0);
    public static final DeviceHelper altInstance = new DeviceHelper(0);
    public static final DeviceHelper thirdInstance = new DeviceHelper(0);
    public static final DeviceHelper fourthInstance = new DeviceHelper(0);
    public static final DeviceHelper fifthInstance = new DeviceHelper(0);
    public static final DeviceHelper sixthInstance = new DeviceHelper(0);
    public static final DeviceHelper seventhInstance = new DeviceHelper(0);
    public static final DeviceHelper eighthInstance = new DeviceHelper(0);
    public static final DeviceHelper ninthInstance = new DeviceHelper(0);
    public static final DeviceHelper tenthInstance = new DeviceHelper(0);
    public static int instanceCount;
    /**
     * Cache for readMetroHost: null means the property has not been queried yet, while an empty
     * string records either no output or a failed query, which is then not retried.
     */
    public static String metroHost;

    public DeviceHelper() {
        new LinkedHashSet<>(20);
    }

    // Used by the shared instances above.
    public DeviceHelper(int i) {
    }

    @Override
    public FieldDataModel fromExistingRecord(ExistingRecord existingRecord) {
        // Only extra-name records are accepted; any other ExistingRecord type fails this cast with
        // ClassCastException, and a null id fails requireNonNull.
        ExtraNameRecord.Existing toCommon = (ExtraNameRecord.Existing) existingRecord;
        // The label arrives as a string and is turned into a typed label by ExtraNameLabelParser;
        // toExistingRecord performs the reverse mapping.
        return new ExtraNameData(Objects.requireNonNull(toCommon.getId()), toCommon.getName(), ExtraNameLabelParser.parse(toCommon.getLabel()));
    }

    @Override
    public float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public ExistingRecord toRecord(ExistingFieldData fieldData) {
        ExtraNameData toRecord = (ExtraNameData) fieldData;
        // Delegates to toExistingRecord, which turns the typed label back into its string form.
        return DeviceHelper.toExistingRecord(toRecord);
    }

    @Override
    public void logDebug(String str) {
        // Writes to standard output with a fixed FINE tag, so a call with "ready" prints "[FINE]
        // ready".
        Level level = Level.FINE; System.out.println("[" + level + "] " + str);
    }

    /**
     * These session, listener and lifecycle callbacks do nothing, and the session lookups below
     * all return null.
     */
    @Override
    public void reset() {
    }

    @Override
    public NewFieldData toContactRecord(NewRecord record, String externalId) {
        ExtraNameRecord.New r = (ExtraNameRecord.New) record;
        // The id is taken from the externalId argument rather than from the record.
        return new NewExtraNameData(externalId, r.getName(), ExtraNameLabelParser.parse(r.getLabel()));
    }

    @Override
    public void logError(Level level, String str, Throwable th) {
        // Prints the message tagged with the given level, then the throwable's stack trace to the
        // same stream, e.g. "[SEVERE] load failed" followed by the trace.
        System.out.println("[" + level + "] " + str); th.printStackTrace(System.out);
    }

    @Override
    public void clear() {
    }

    @Override
    public void unregisterListener(RemovalListener listener) {
    }

    @Override
    public SessionContext getFallbackSession() {
        return null;
    }

    @Override
    public boolean recoverFromDataFailure(UnsatisfiedLinkError unsatisfiedLinkError, NativeLibSource[] sources) {
        // Only SoLoadError failures are handled; any other link error returns false at once.
        if (!(unsatisfiedLinkError instanceof SoLoadError)) {
            return false;
        }
        Log.e("SoLoader", "Checking /data/data missing libraries.");
        boolean recovered = false;
        for (NativeLibSource source : sources) {
            // Only sources that unpack libraries to disk are checked; APK-backed sources are
            // skipped even when they are also unpacking sources.
            if (source instanceof UnpackingLibSource && !(source instanceof ApkLibSource)) {
                UnpackingLibSource unpackingSource = (UnpackingLibSource) source;
                try {
                    // Each expected library is looked for in the source's soDirectory; the first
                    // missing one forces a re-prepare of that whole source and stops checking it,
                    // and the outer loop moves on to the next source.
                    for (DsoEntry dso : unpackingSource.getDsos()) {
                        File file = new File(unpackingSource.soDirectory, dso.name);
                        if (!file.exists()) {
                            file = null;
                        }
                        if (file == null) {
                            Log.e("SoLoader", "Missing " + dso.name + " from " + unpackingSource.getName() + ", will force prepare.");
                            unpackingSource.prepare(2);
                            recovered = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while listing or preparing a source ends recovery with false,
                    // even if an earlier source was already re-prepared.
                    Log.e("SoLoader", "Encountered an exception while recovering from /data/data failure ", e);
                    return false;
                }
            }
        }
        // True is returned only when at least one source was re-prepared; if every library file
        // exists, nothing was repaired.
        if (!recovered) {
            Log.e("SoLoader", "No libraries missing from unpacking so paths while recovering /data/data failure");
            return false;
        }
        Log.e("SoLoader", "Successfully recovered from /data/data disk failure.");
        return true;
    }

    @Override
    public void registerListener(RegistrationListener listener) {
    }

    @Override
    public SessionContext getSessionAt(int i) {
        return null;
    }

    @Override
    public SessionContext getDefaultContext() {
        return null;
    }

    @Override
    public void onStopped(int i, SessionContext context) {
    }

    @Override
    public ReturnTypeKind getReturnType() {
        // Pairs with toWritableArray, which expects a float[] input.
        return ReturnTypeKind.FLOAT_ARRAY;
    }

    @Override
    public void release() {
    }

    @Override
    public void attachCallback(AttachCallback callback) {
    }

    @Override
    public void onStarted(int i, SessionContext context) {
    }

    @Override
    public boolean accepts(int i) {
        return false;
    }

    @Override
    public Intent createIntent(ContractContext context, Serializable input) {
        // Opens the system contact picker on the contacts content URI; the input argument is not
        // used.
        return new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
    }

    @Override
    public Object parseResult(Serializable input, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; a cancelled pick or a missing intent yields null, otherwise
        // the picked contact's URI is returned.
        if (resultCode == -1 && intent != null) {
            return intent.getData();
        }
        return null;
    }

    @Override
    public int orderOf(Object item) {
        // Items that are not OrderedItem fail this cast with ClassCastException.
        return ((OrderedItem) item).getOrder();
    }

    @Override
    public Object toWritableArray(Object arr) {
        // A non-float[] argument fails this cast; a null array returns null before any
        // WritableArray is created.
        float[] values = (float[]) arr;
        if (values == null) return null;
        WritableArray createArray = Arguments.createArray();
        int length = values.length;
        int i = 0;
        while (i < length) {
            float value = values[i]; i++;
            // Each float is widened to double, so {1.5f, 2f} becomes [1.5, 2.0], but 0.1f arrives
            // as 0.10000000149011612 rather than 0.1.
            createArray.pushDouble(Float.valueOf(value));
        }
        return createArray;
    }

    public static final String getAdbReverseCommand(Context context) {
        int integer = context.getResources().getInteger(R.integer.react_native_dev_server_port);
        // The dev server port from resources is passed for both the device side and the host side,
        // so the device's port maps to the same port on the development machine.
        return LogHelper.format("adb reverse tcp:", integer, " tcp:", integer);
    }

    public static final String getDeviceModelInfo() {
        String FINGERPRINT = Build.FINGERPRINT;
        // When the build fingerprint contains "vbox", only the bare model is returned; otherwise
        // release and API level are appended, e.g. release "13" and SDK 33 give "MODEL - 13 - API
        // 33".
        if (StringSplitter.contains(FINGERPRINT, "vbox", false)) {
            String MODEL = Build.MODEL;
            return MODEL;
        }
        return Build.MODEL + " - " + Build.VERSION.RELEASE + " - API " + Build.VERSION.SDK_INT;
    }

    public static final Map getAppInfoMap(Context context) {
        String prerelease = null;
        String str;
        String str2;
        // With a null context, the display name and the identifier both stay null in the returned
        // map.
        if (context != null) {
            ApplicationInfo info = context.getApplicationInfo();
            int labelRes = info.labelRes;
            String packageName = context.getPackageName();
            // A labelRes of 0 means there is no string resource, so the label comes from
            // nonLocalizedLabel instead.
            if (labelRes == 0) {
                str2 = info.nonLocalizedLabel.toString();
            } else {
                String stringById = context.getString(labelRes);
                str2 = stringById;
            }
            str = packageName;
        } else {
            str = null;
            str2 = null;
        }
        String deviceName = TextJoiner.join(Build.MANUFACTURER, " ", Build.MODEL);
        Map version = ReactVersionInfo.version;
        Object major = version.get("major");
        Object minor = version.get("minor");
        Object patch = version.get("patch");
        Object prereleaseValue = version.get("prerelease");
        // A missing prerelease entry leaves the suffix empty, so major 0, minor 74 and patch 1
        // yield "0.74.1".
        if (prereleaseValue != null) {
            prerelease = TextUtil.concatWith(prereleaseValue, "-");
        }
        String suffix = prerelease == null ? "" : prerelease;
        return MapUtils.of(new Pair[]{
                new Pair<>("appDisplayName", str2),
                new Pair<>("appIdentifier", str),
                new Pair<>("platform", "android"),
                new Pair<>("deviceName", deviceName),
                new Pair<>("reactNativeVersion", major + "." + minor + "." + patch + suffix)});
    }

    public static ReactContext getReactContext(Context applicationContext) {
        Context appContext = applicationContext.getApplicationContext();
        Object invoke = null;
        try {
            // The host is found by reflection on the application object, so any application class
            // with a public getReactHost method works without a compile-time type.
            invoke = appContext.getClass().getMethod("getReactHost").invoke(appContext, new Object[0]);
        } catch (Exception e) {
            // A failed lookup leaves the host null and is reported by the check below.
        }
        Checks.assertNotNull(invoke, "getReactHost() is null in New Architecture");
        try {
            Object invoke2 = invoke.getClass().getMethod("getCurrentReactContext").invoke(invoke, new Object[0]);
            // A result of any other type, or none, gives null; reflection errors are logged and
            // also give null rather than being thrown.
            return (invoke2 instanceof ReactContext) ? (ReactContext) invoke2 : null;
        } catch (Exception e) {
            Log.e("NotifeeHeadlessJS", "Reflection error getCurrentReactContext: " + e.getMessage(), e);
            return null;
        }
    }

    @Override
    public MessageSchemaInfo getMessageInfo(Class cls) {
        Object invoke;
        // Only LiteMessage subclasses are supported; their schema comes from dynamicMethod on the
        // class's default instance, and any failure is wrapped with the class name.
        if (LiteMessage.class.isAssignableFrom(cls)) {
            try { invoke = LiteMessage.defaultInstance(cls.asSubclass(LiteMessage.class)).dynamicMethod(3, null); return (MessageSchemaInfo) invoke; }
            catch (Exception exc) { throw RuntimeErrors.wrap("Unable to get message info for ".concat(cls.getName()), exc); }
        }
        // Unsupported classes are logged and give null, consistent with isMessageType returning
        // false for them.
        LogUtil.log("Unsupported message type: ".concat(cls.getName()));
        return null;
    }

    @Override
    public boolean isMessageType(Class clazz) {
        return LiteMessage.class.isAssignableFrom(clazz);
    }

    public UpdatesDatabase getUpdatesDatabase(Context context, TaskDispatcher dispatcher) {
        // This first read is unsynchronized; the second check inside the lock returns an instance
        // that another thread built while this one waited.
        UpdatesDatabase updatesDatabase = UpdatesDatabase.b;
        if (updatesDatabase == null) {
            synchronized (this) {
                if (UpdatesDatabase.b != null) {
                    return UpdatesDatabase.b;
                }
                Context applicationContext = context.getApplicationContext();
                DatabaseBuilder spec = RoomBuilders.databaseBuilder(applicationContext, UpdatesDatabase.class, "updates.db");
                if (dispatcher != null) {
                    // When a dispatcher is given, database queries run on it through an Executor
                    // adapter; otherwise queryExecutor is left as the builder set it.
                    spec.queryExecutor = ExecutorBridge.asExecutor(dispatcher);
                }
                // All nine migrations are registered before build is called.
                spec.addMigrations(UpdatesDatabase.c, UpdatesDatabase.d, UpdatesDatabase.e, UpdatesDatabase.f, UpdatesDatabase.g, UpdatesDatabase.h, UpdatesDatabase.i, UpdatesDatabase.j, UpdatesDatabase.k);
                spec.requireMigration = false; spec.allowDestructiveOnDowngrade = true;
                updatesDatabase = (UpdatesDatabase) spec.build();
                // Publishing the built instance in the static field lets later calls return it
                // from the first check without locking.
                UpdatesDatabase.b = updatesDatabase;
            }
        }
        return updatesDatabase;
    }

    public static TypeArgProjection projectType(TypeParamDescriptor parameter, JavaTypeAttrs attr, TypeArgumentInfo typeArgument, KotlinTypeRef erasedUpperBound) {
        if (!attr.raw) {
            // Non-raw attributes are forced to INFLEXIBLE before the branch below; raw ones keep
            // their own flexibility.
            attr = JavaTypeAttrs.copyWith(attr, TypeFlexibility.INFLEXIBLE, false, null, null, 61);
        }
        // Ordinals 0 and 1 take the variance-based path below, 2 gives the erased upper bound as
        // an invariant projection, and any other ordinal ends in noMatch with null.
        int ordinal = attr.flexibility.ordinal();
        if (ordinal != 0 && ordinal != 1) {
            if (ordinal != 2) {
                BranchErrors.noMatch();
                return null;
            }
            return new SimpleTypeProjection(erasedUpperBound, ProjectionVariance.INVARIANT);
        }
        // A parameter whose variance does not allow out is projected to Nothing, invariant.
        if (!parameter.getVariance().outAllowed) {
            return new SimpleTypeProjection(BuiltInsLookup.builtInsOf(parameter).nothingType(), ProjectionVariance.INVARIANT);
        }
        List parameters = erasedUpperBound.typeConstructor().getParameters();
        // If the bound's type constructor has parameters, an out projection of the erased bound is
        // used; otherwise a star projection of the parameter.
        if (!parameters.isEmpty()) {
            return new SimpleTypeProjection(erasedUpperBound, ProjectionVariance.OUT_VARIANCE);
        }
        return TypeProjections.starProjection(parameter, attr);
    }

    @Override
    public Object provideExecutor(ComponentLookup container) {
        // Looks up the Executor registered under the BackgroundMarker qualifier and wraps it as a
        // dispatcher.
        Object m = container.get(new QualifiedKey(BackgroundMarker.class, Executor.class));
        return ExecutorBridge.asDispatcher((Executor) m);
    }

    @Override
    public KotlinTypeRef createFlexibleType(ProtoTypeMessage proto, String flexibleId, SimpleTypeRef lowerBound, SimpleTypeRef upperBound) {
        // Only the platform-type id is understood; any other id yields an error type that records
        // the id and both bounds.
        if (!flexibleId.equals("kotlin.jvm.PlatformType")) {
            String[] args = {flexibleId, lowerBound.toString(), upperBound.toString()};
            return ErrorTypes.create(ErrorTypeKinds.ERROR_FLEXIBLE_TYPE, args);
        }
        // Types marked raw by the JVM proto extension become RawFlexibleType; all others become
        // plain flexible types over the same bounds.
        if (proto.hasExtension(JvmProtoExtensions.isRaw)) {
            RawFlexibleType rawType = new RawFlexibleType(lowerBound, upperBound, 0);
            // Bound check; its result is not used.
            TypeChecker.DEFAULT.isSubtypeOf(lowerBound, upperBound);
            return rawType;
        }
        return FlexibleTypes.create(lowerBound, upperBound);
    }

    // Reads the metro.host system property once and caches it.
    public synchronized String readMetroHost() {
        String str = metroHost;
        if (str != null) {
            return str;
        }
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            try {
                // Runs getprop as a child process; only its last output line is kept, and no
                // output at all leaves the empty string.
                process = Runtime.getRuntime().exec(new String[]{"/system/bin/getprop", "metro.host"});
                bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), Charset.forName("UTF-8")));
                String value = "";
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    value = readLine;
                }
                metroHost = value;
            } catch (Exception e) {
                Logger.warn("iv3", "Failed to query for metro.host prop:", e);
                // A failed query caches the empty string, so later calls return it without running
                // getprop again.
                metroHost = "";
            } finally {
                if (bufferedReader != null) {
                    // Close errors escape the inner handler and are rethrown unchecked below,
                    // after metroHost has already been set.
                    bufferedReader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        String str2 = metroHost;
        return str2 == null ? "" : str2;
    }

    @Override
    public void syncElapsedClock() {
        // outerLock serializes whole initializations, while stateLock guards the flag and the base
        // time; currentTime is read between the two stateLock sections.
        synchronized (ClockState.outerLock) {
            Object lock = ClockState.stateLock;
            synchronized (lock) {
                // Only the first call records a base time; every later call returns here.
                if (ClockState.initialized) {
                    return;
                }
            }
            long time = ClockState.currentTime();
            synchronized (lock) {
                SystemClock.elapsedRealtime();
                ClockState.baseTime = time;
                ClockState.initialized = true;
            }
        }
    }

    public static ExtraNameRecord.Existing toExistingRecord(ExtraNameData toRecord) {
        ExtraNameData existingRecordImpl = toRecord;
        String id = existingRecordImpl.id;
        ExtraNameLabel extraNameRecord = (ExtraNameLabel) existingRecordImpl.label;
        String label = extraNameRecord.value;
        // Predefined labels map to fixed strings, e.g. InitialsLabel gives "initials"; custom and
        // text labels keep their own value, NoNameLabel gives null, and any other label type ends
        // in noMatch and returns null.
        if (extraNameRecord instanceof DefaultNameLabel) {
            label = "default";
        } else if (extraNameRecord instanceof OtherNameLabel) {
            label = "otherName";
        } else if (extraNameRecord instanceof MaidenNameLabel) {
            label = "maidenName";
        } else if (extraNameRecord instanceof ShortNameLabel) {
            label = "shortName";
        } else if (extraNameRecord instanceof InitialsLabel) {
            label = "initials";
        } else if (!(extraNameRecord instanceof CustomNameLabel)) {
            if (!(extraNameRecord instanceof TextNameLabel)) {
                if (extraNameRecord instanceof NoNameLabel) {
                    label = null;
                } else {
                    BranchErrors.noMatch();
                    return null;
                }
            }
        }
        // The name field is cast to String, so a non-string name fails here with
        // ClassCastException.
        return new ExtraNameRecord.Existing(id, label, (String) existingRecordImpl.name);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T lets a checked IOException leave without being declared; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
