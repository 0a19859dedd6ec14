/*
 * Searches for label printers over Wi-Fi and Bluetooth, reads their status, prints image files,
 * and bonds with or watches Bluetooth devices, for a JavaScript module; the printer work goes
 * through the printer SDK. Each status read or print runs as a job: startJob records a JobHandle
 * as the cache's current job, runJob runs the work on the shared executor under a timeout, and
 * finishJob either keeps a reusable connection as the single idle connection or closes it.
 * fetchStatus opens or reuses a channel and reads the printer status, which statusToMap turns into
 * a plain map and buildPrintSettings turns into model-specific print settings. SDK error codes are
 * translated into PrinterFailure values, and fallible steps return a ResultFailure instead of
 * throwing, so callers test each result before going on. The current job and the idle connection
 * are read and swapped under channelCache.lock.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obvovan.ptouch.sdk.MessageHandler;
import com.obvovan.sdk.lmprinter.Channel;
import com.obvovan.sdk.lmprinter.GetStatusError;
import com.obvovan.sdk.lmprinter.GetStatusResult;
import com.obvovan.sdk.lmprinter.MediaInfo;
import com.obvovan.sdk.lmprinter.OpenChannelError;
import com.obvovan.sdk.lmprinter.PrintError;
import com.obvovan.sdk.lmprinter.PrinterBatteryStatus;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.PrinterDriverGenerateResult;
import com.obvovan.sdk.lmprinter.PrinterDriverGenerator;
import com.obvovan.sdk.lmprinter.PrinterModel;
import com.obvovan.sdk.lmprinter.PrinterSearchError;
import com.obvovan.sdk.lmprinter.PrinterStatus;
import com.obvovan.sdk.lmprinter.setting.CustomPaperSize;
import com.obvovan.sdk.lmprinter.setting.MWPrintSettings;
import com.obvovan.sdk.lmprinter.setting.PJPrintSettings;
import com.obvovan.sdk.lmprinter.setting.PTPrintSettings;
import com.obvovan.sdk.lmprinter.setting.PrintImageSettings;
import com.obvovan.sdk.lmprinter.setting.PrintSettings;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;
import com.obvovan.sdk.lmprinter.setting.RJPrintSettings;
import com.obvovan.sdk.lmprinter.setting.TDPrintSettings;
import com.obvovan.sdk.lmprinter.setting.ValidatePrintSettings;
import com.obvovan.sdk.lmprinter.setting.ValidatePrintSettingsIssue;
import com.obvovan.sdk.lmprinter.setting.ValidatePrintSettingsReport;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class BrotherPrinterHelper {

    /**
     * Receives (printed, total) after each successful driver print call unless the job was
     * cancelled; when null, progress is dropped.
     */
    public ProgressListener progressCallback;
    /**
     * Receives onPairCandidate events during discovery and is handed to the BluetoothStateReceiver
     * that watchConnections creates; discovery sends nothing while it is null.
     */
    public EventListener2 listener;
    /**
     * Non-null only while watchConnections(true) has a receiver registered;
     * watchConnections(false) unregisters it and resets it to null.
     */
    public BluetoothStateReceiver connectionReceiver;
    /** The module that owns this helper: its context, its permission requests. */
    public BrotherPrintModule module;

    /**
     * Holds the lock, the current job and at most one idle connection shared across jobs, and
     * acquires and closes connections for fetchStatus.
     */
    public final ChannelCache channelCache = new ChannelCache();
    /**
     * Cached pool, so a search task, status or print job, device lookup or discovery timer gets
     * its own thread and a blocking task does not hold up another; onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory(1));
    public final long searchTimeoutMs;
    /**
     * Limit for a whole print job in runPrint, covering status, settings and every print call: 90
     * s.
     */
    public final long jobTimeoutMs;
    /**
     * Limit for readStatus: 60 s.
     */
    public final long statusTimeoutMs;
    public final Handler mainHandler;

    public BrotherPrinterHelper() {
        searchTimeoutMs = 20_000L;
        jobTimeoutMs = 90_000L;
        statusTimeoutMs = 60_000L;
        // Installing the SDK message handler is best effort: any Throwable, including a missing
        // class, is swallowed so the helper is still built.
        try {
            Looper mainLooper = Looper.getMainLooper();
            MessageHandler.setHandler(new MainLooperHandler(this, mainLooper, 2));
            MessageHandler.setMsgType(4345933);
        } catch (Throwable ignored) {
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Converts a PrinterStatus into the map sent to JavaScript, with keys model, battery, media
     * and error in that order; fallbackName supplies the model when the printer reports none. Each
     * part is derived on its own, so a missing battery or missing media gives a null entry rather
     * than a failure.
     */
    public static Map statusToMap(PrinterStatus status, String fallbackName) {
        PrinterModel model = status.getModel();
        String modelName;
        if (model != null) {
            // Enum constants use underscores and the map uses dashes, so a constant named XX_100
            // is reported as XX-100.
            modelName = model.name().replace('_', '-');
        } else {
            modelName = ModelNames.normalize(fallbackName);
        }
        Pair modelPair = new Pair<>("model", modelName);

        PrinterBatteryStatus batteryStatus = status.getBatteryStatus();
        PrinterBatteryStatus.Fraction chargeLevel;
        Integer battery;
        // A percentage is given only when a battery is mounted and a charge level with a positive
        // maximum is reported; the max > 0 test keeps the division from being by zero. Example:
        // current 3 of max 4 gives 3/4*100 = 75; 1 of 3 gives 33.3, rounded to 33.
        if (batteryStatus != null && batteryStatus.getBatteryMounted() == PrinterBatteryStatus.Ternary.Yes
                && (chargeLevel = batteryStatus.getChargeLevel()) != null && chargeLevel.getMax() > 0) {
            battery = (int) Math.round((double) chargeLevel.getCurrent() / chargeLevel.getMax() * 100.0);
        } else {
            battery = null;
        }
        Pair batteryPair = new Pair<>("battery", battery);

        MediaInfo mediaInfo = status.getMediaInfo();
        Map media;
        if (mediaInfo == null) {
            media = null;
        } else {
            MediaInfo.MediaType mediaType = mediaInfo.getMediaType();
            int widthMm = mediaInfo.getWidth_mm();
            boolean heightInfinite = mediaInfo.isHeightInfinite();
            // The mapping table turns the media type's ordinal into a case index; a null type gets
            // -1 and falls to the default branch.
            int kind = mediaType == null ? -1
                    : PrinterWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[mediaType.ordinal()];
            // Indexes 1 to 6 and 9 to 11 count as tape, 13 as die-cut, and 12 keeps this roll
            // default; any other index is classified by size in the default branch.
            String family = "roll";
            switch (kind) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 9:
                case 10:
                case 11:
                    family = "tape";
                    break;
                case 12:
                    break;
                case 13:
                    family = "diecut";
                    break;
                default:
                    // guess the family from the reported size
                    if (widthMm > 0) {
                        // A positive width with a finite positive height is die-cut, any other
                        // positive width stays roll, and a width of 0 or less gives unknown.
                        // Example: 62 mm wide and 29 mm high gives diecut; 62 mm wide with
                        // infinite height gives roll.
                        if (!heightInfinite && mediaInfo.getHeight_mm() > 0) {
                            family = "diecut";
                        }
                        break;
                    }
                    family = "unknown";
                    break;
            }
            // Endless media reports heightMm 0, whatever height the SDK returns.
            Integer heightMm = heightInfinite ? 0 : mediaInfo.getHeight_mm();
            int typeKind = mediaType == null ? -1
                    : MediaWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[mediaType.ordinal()];
            // typeKind comes from a second mapping table: -1 (null type) gives Unknown, 1 and 2
            // get fixed names, and anything else gets the enum constant's own name.
            String typeName = typeKind != -1 ? typeKind != 1 ? typeKind != 2 ? mediaType.name() : "QLDieCut"
                    : "QLInfinite" : "Unknown";
            MediaInfo.BackgroundColor backgroundColor = mediaInfo.getBackgroundColor();
            String background = backgroundColor != null ? backgroundColor.name() : null;
            // The Unknown and Incompatible constants carry no usable colour, so they are sent as
            // null, just like a missing colour.
            if (background == null || background.equals("Unknown") || background.equals("Incompatible")) {
                background = null;
            }
            MediaInfo.InkColor inkColor = mediaInfo.getInkColor();
            String ink = inkColor != null ? inkColor.name() : null;
            if (ink == null || ink.equals("Unknown") || ink.equals("Incompatible")) {
                ink = null;
            }
            media = mapOf(new Pair<>("family", family), new Pair<>("widthMm", widthMm),
                    new Pair<>("heightMm", heightMm), new Pair<>("type", typeName),
                    new Pair<>("background", background), new Pair<>("ink", ink));
        }
        Pair mediaPair = new Pair<>("media", media);
        // A null error code or the no-error index gives a null failure, so the error entry is null
        // for a healthy printer.
        PrinterFailure failure = statusErrorToFailure(status.getErrorCode());
        LinkedHashMap error = failure != null ? failure.toMap() : null;
        return mapOf(modelPair, batteryPair, mediaPair, new Pair<>("error", error));
    }

    /**
     * Reads EXTRA_DEVICE from a Bluetooth broadcast; API 33 and later use the typed
     * getParcelableExtra overload, and older versions the untyped one with a cast.
     */
    public static final BluetoothDevice deviceFromIntent(BrotherPrinterHelper helper, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
        }
        return (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
    }

    /**
     * Null when the Bluetooth system service is missing or is not a BluetoothManager; the
     * instanceof test also covers a null service.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        Object systemService = context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothManager manager = systemService instanceof BluetoothManager ? (BluetoothManager) systemService : null;
        if (manager != null) {
            return manager.getAdapter();
        }
        return null;
    }

    /**
     * The runtime permissions Bluetooth use needs. On Android 12 and later that is CONNECT, plus
     * SCAN when scanning. Earlier, scanning needs fine location and plain connecting needs none,
     * and the empty array makes hasPermissions return true.
     */
    public static String[] bluetoothPermissions(boolean scan) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (scan) {
                return new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"};
            }
            return new String[]{"android.permission.BLUETOOTH_CONNECT"};
        }
        if (scan) {
            return new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        }
        return new String[0];
    }

    /**
     * Checks, in order, that an adapter is present, that the permissions are granted and that the
     * adapter is enabled, and returns the first failure met, or null when Bluetooth can be used.
     * scan selects the scan permission set.
     */
    public static PrinterFailure checkBluetoothReady(ReactApplicationContext context, boolean scan) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        if (adapter == null) {
            return new PrinterFailure("unsupported_model", "this device has no Bluetooth", "no_bluetooth");
        }
        if (!hasPermissions(context, bluetoothPermissions(scan))) {
            return new PrinterFailure("permission", "Bluetooth permission not granted", "bluetooth");
        }
        if (!adapter.isEnabled()) {
            return new PrinterFailure("bluetooth_off", "Bluetooth is turned off", null);
        }
        return null;
    }

    /**
     * Exact, case-sensitive match against the SDK's enum constant names; null when none matches.
     */
    private static PrinterModel modelNamed(String name) {
        for (PrinterModel model : PrinterModel.values()) {
            if (model.name().equals(name)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Returns the text before the first underscore of the enum name, or the whole name when it has
     * none, so a constant named XX_100 gives XX. buildPrintSettings switches on this prefix.
     */
    private static String series(PrinterModel model) {
        String name = model.name();
        int separator = name.indexOf('_');
        return separator < 0 ? name : name.substring(0, separator);
    }

    /**
     * Builds the SDK print settings for the printer's model and loaded media, returning either the
     * settings object or a ResultFailure; callers tell the two apart with instanceof. name is the
     * advertised name used when the status carries no model, and options supply the cut, copy,
     * resolution and tape flags.
     */
    public static Serializable buildPrintSettings(ReactApplicationContext context, PrinterStatus status, String name,
                                                  PrintOptions options) {
        PrinterModel model = status.getModel();
        if (model == null) {
            // the printer did not report its model: resolve it from the advertised name
            String normalized = ModelNames.normalize(name);
            // The model is resolved from the alias table first, then the exact enum name with
            // dashes turned into underscores, then the first constant in enum order whose name
            // starts with it, then the name without a trailing lowercase c. An empty normalized
            // name skips all of these and fails as unsupported_model.
            if (normalized.length() != 0) {
                String alias = ModelNames.ALIASES.get(normalized);
                if (alias != null) {
                    model = modelNamed(alias);
                }
                if (model == null) {
                    String enumName = normalized.replace('-', '_');
                    model = modelNamed(enumName);
                    if (model == null) {
                        for (PrinterModel candidate : PrinterModel.values()) {
                            if (candidate.name().startsWith(enumName)) {
                                model = candidate;
                                break;
                            }
                        }
                        if (model == null && enumName.endsWith("c")) {
                            model = modelNamed(enumName.substring(0, enumName.length() - 1));
                        }
                    }
                }
            }
            if (model == null) {
                return new ResultFailure(new PrinterException(new PrinterFailure("unsupported_model",
                        "the printer did not report a model this SDK knows", null)));
            }
        }
        MediaInfo mediaInfo = status.getMediaInfo();
        // Settings and copied images share a fixed subfolder of the app cache; mkdirs does nothing
        // when the folder already exists.
        File workDir = new File(context.getCacheDir(), "brother-print");
        workDir.mkdirs();
        String workPath = workDir.getAbsolutePath();
        boolean autoCut = options.autoCut;
        // Copies are clamped to 1..999: 0 or a negative count becomes 1, and 5000 becomes 999.
        int copies = Math.max(1, Math.min(options.copies, 999));
        // Resolution is applied only in the QL and PT branches; the other series do not set it.
        PrintImageSettings.Resolution resolution = options.highResolution
                ? PrintImageSettings.Resolution.High
                : PrintImageSettings.Resolution.Normal;

        PrintImageSettings imageSettings;
        PrintSettings printSettings;
        Serializable result;
        // The series prefix picks the settings class. Each branch sets the three locals to the
        // same object, viewed as image settings, as settings to validate and as the value to
        // return.
        switch (series(model)) {
            case "TD": {
                TDPrintSettings settings = new TDPrintSettings(model);
                imageSettings = settings;
                printSettings = settings;
                result = settings;
                // TD and RJ take a custom paper size from the media when its width is known;
                // without one, no size is set here.
                CustomPaperSize size = customPaperSize(mediaInfo);
                if (size != null) {
                    settings.setCustomPaperSize(size);
                }
                settings.setAutoCut(autoCut);
                settings.setCutAtEnd(true);
                settings.setWorkPath(workPath);
                break;
            }
            case "RJ": {
                RJPrintSettings settings = new RJPrintSettings(model);
                imageSettings = settings;
                printSettings = settings;
                result = settings;
                CustomPaperSize size = customPaperSize(mediaInfo);
                if (size != null) {
                    settings.setCustomPaperSize(size);
                }
                settings.setWorkPath(workPath);
                break;
            }
            case "QL": {
                // QL fails with no_media when no media is reported, and with mediaMismatch's
                // failure when the media maps to no QL label size.
                if (mediaInfo == null) {
                    return failure("no_media", "the printer reported no labels");
                }
                QLPrintSettings.LabelSize labelSize = mediaInfo.getQLLabelSize();
                if (labelSize == null) {
                    return new ResultFailure(new PrinterException(mediaMismatch(mediaInfo)));
                }
                QLPrintSettings settings = new QLPrintSettings(model);
                settings.setLabelSize(labelSize);
                settings.setAutoCut(autoCut);
                settings.setCutAtEnd(true);
                settings.setResolution(resolution);
                settings.setWorkPath(workPath);
                imageSettings = settings;
                printSettings = settings;
                result = settings;
                break;
            }
            case "PT": {
                if (mediaInfo == null) {
                    return failure("no_media", "the printer reported no tape");
                }
                PTPrintSettings.LabelSize labelSize = mediaInfo.getPTLabelSize();
                if (labelSize == null) {
                    MediaInfo.MediaType mediaType = mediaInfo.getMediaType();
                    int kind = mediaType == null ? -1
                            : PrinterWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[mediaType.ordinal()];
                    // tape without a reported label size: derive it from the tape width
                    if (kind >= 1 && kind <= 6) {
                        // Only indexes 1 to 6, which statusToMap also counts as tape, are sized by
                        // width. Widths 3 and 4 mm both map to the 3.5 mm size; a width without a
                        // case, such as 10 mm, leaves labelSize null and fails as a media
                        // mismatch.
                        switch (mediaInfo.getWidth_mm()) {
                            case 3:
                            case 4:
                                labelSize = PTPrintSettings.LabelSize.Width3_5mm;
                                break;
                            case 6:
                                labelSize = PTPrintSettings.LabelSize.Width6mm;
                                break;
                            case 9:
                                labelSize = PTPrintSettings.LabelSize.Width9mm;
                                break;
                            case 12:
                                labelSize = PTPrintSettings.LabelSize.Width12mm;
                                break;
                            case 18:
                                labelSize = PTPrintSettings.LabelSize.Width18mm;
                                break;
                            case 24:
                                labelSize = PTPrintSettings.LabelSize.Width24mm;
                                break;
                            case 36:
                                labelSize = PTPrintSettings.LabelSize.Width36mm;
                                break;
                            default:
                                labelSize = null;
                                break;
                        }
                    }
                    if (labelSize == null) {
                        return new ResultFailure(new PrinterException(mediaMismatch(mediaInfo)));
                    }
                }
                PTPrintSettings settings = new PTPrintSettings(model);
                settings.setLabelSize(labelSize);
                settings.setAutoCut(autoCut);
                // Half cut and chain printing are set only in the PT branch and are passed through
                // as given.
                settings.setHalfCut(options.halfCut);
                settings.setChainPrint(options.chainPrint);
                settings.setResolution(resolution);
                settings.setWorkPath(workPath);
                imageSettings = settings;
                printSettings = settings;
                result = settings;
                break;
            }
            // PJ and MW get only the work path and the common image settings below.
            case "PJ": {
                PJPrintSettings settings = new PJPrintSettings(model);
                imageSettings = settings;
                printSettings = settings;
                result = settings;
                settings.setWorkPath(workPath);
                break;
            }
            case "MW": {
                MWPrintSettings settings = new MWPrintSettings(model);
                imageSettings = settings;
                printSettings = settings;
                result = settings;
                settings.setWorkPath(workPath);
                break;
            }
            // Any other series prefix fails as unsupported_model.
            default:
                return failure("unsupported_model", "unknown printer series for " + model);
        }
        // These settings are common to every series: images print at actual size, thresholded to
        // black and white and centred both ways. Only PT tape is rotated, by
        // BrotherModelRules.TAPE_ROTATION.
        imageSettings.setScaleMode(PrintImageSettings.ScaleMode.ActualSize);
        imageSettings.setHalftone(PrintImageSettings.Halftone.Threshold);
        imageSettings.setHAlignment(PrintImageSettings.HorizontalAlignment.Center);
        imageSettings.setVAlignment(PrintImageSettings.VerticalAlignment.Center);
        imageSettings.setImageRotation(series(model).equals("PT")
                ? BrotherModelRules.TAPE_ROTATION
                : PrintImageSettings.Rotation.Rotate0);
        imageSettings.setNumCopies(copies);
        // The SDK validates the finished settings. When any issue ranks as Error, the settings are
        // discarded and a media_mismatch failure lists the error issues joined by semicolons, with
        // no limit on how many (limit -1). Issues of other ranks alone do not block printing.
        ValidatePrintSettingsReport report = ValidatePrintSettings.validate(printSettings);
        if (report.getErrorCount() > 0) {
            ArrayList errors = new ArrayList<>();
            for (ValidatePrintSettingsIssue issue : report.getIssues()) {
                if (issue.getRank() == ValidatePrintSettingsIssue.Rank.Error) {
                    errors.add(issue);
                }
            }
            result = failure("media_mismatch", "settings rejected: ".concat(
                    CollectionsKt.joinToString(errors, "; ", "", "", -1, "...", new IssueTextFunction(4))));
        }
        return result;
    }

    /**
     * Shorthand for a ResultFailure wrapping a PrinterFailure with no third value.
     */
    public static final ResultFailure failure(String code, String message) {
        return new ResultFailure(new PrinterException(new PrinterFailure(code, message, null)));
    }

    /**
     * Case-insensitive substring test. When part is longer than text the loop never runs and the
     * result is false; an empty part matches at 0.
     */
    private static boolean containsIgnoreCase(String text, String part) {
        for (int start = 0; start <= text.length() - part.length(); start++) {
            if (text.regionMatches(true, start, part, 0, part.length())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a classic Bluetooth device to a printer record. Returns null when the name is missing,
     * when BrotherModelRules.isValidName rejects it, or when skipLowEnergy is set and the device
     * reports LE-only. The id is the address prefixed with bluetooth:, the same form bondPrinter
     * accepts.
     */
    public static Map deviceToMap(BluetoothDevice device, String name, boolean skipLowEnergy) {
        if (name != null && BrotherModelRules.isValidName(name)) {
            int type = 0;
            // getType can throw, for example a SecurityException without the connect permission.
            // The 0 left behind is DEVICE_TYPE_UNKNOWN, so such a device is kept.
            try {
                type = device.getType();
            } catch (Throwable ignored) {
            }
            if (!skipLowEnergy || type != BluetoothDevice.DEVICE_TYPE_LE) {
                boolean bonded;
                try {
                    bonded = device.getBondState() == BluetoothDevice.BOND_BONDED;
                } catch (Throwable e) {
                    bonded = false;
                }
                String normalized = ModelNames.normalize(name);
                // pick the longest known model name contained in the device name
                String bestMatch = null;
                for (PrinterModel model : PrinterModel.values()) {
                    String candidate = model.name().replace('_', '-');
                    // The strict less-than keeps the first of two equally long matches, and model
                    // stays empty when no enum name appears. Example: if both XX-1 and XX-10 are
                    // contained in XX-10B, XX-10 wins by length.
                    if (containsIgnoreCase(normalized, candidate)
                            && (bestMatch == null || bestMatch.length() < candidate.length())) {
                        bestMatch = candidate;
                    }
                }
                return mapOf(
                        new Pair<>("id", "bluetooth:" + device.getAddress()),
                        new Pair<>("model", bestMatch == null ? "" : bestMatch),
                        new Pair<>("name", name),
                        new Pair<>("channel", "bluetooth"),
                        new Pair<>("address", device.getAddress()),
                        new Pair<>("bonded", bonded));
            }
        }
        return null;
    }

    /**
     * Builds a custom paper size for TD and RJ from the reported media, in millimetres with 1.5 mm
     * margins on each side; null when there is no media or no positive width. Example: 62 mm wide
     * and 29 mm high gives a die-cut size of 62 by 29; 62 mm wide with infinite or zero height
     * gives a 62 mm roll.
     */
    public static CustomPaperSize customPaperSize(MediaInfo info) {
        if (info != null && info.getWidth_mm() > 0) {
            CustomPaperSize.Margins margins = new CustomPaperSize.Margins(1.5F, 1.5F, 1.5F, 1.5F);
            float width = info.getWidth_mm();
            if (!info.isHeightInfinite() && info.getHeight_mm() > 0) {
                return CustomPaperSize.newDieCutPaperSize(width, info.getHeight_mm(), margins, 3.0F,
                        CustomPaperSize.Unit.Mm);
            }
            return CustomPaperSize.newRollPaperSize(width, margins, CustomPaperSize.Unit.Mm);
        }
        return null;
    }

    // false when BLUETOOTH_SCAN is declared with neverForLocation
    public static boolean needsLocationForScan(ReactApplicationContext context) {
        // Below Android 12, scanning always needs location. From 12 on, the manifest flags of
        // BLUETOOTH_SCAN decide; any failure reading the package info, or BLUETOOTH_SCAN not being
        // requested, falls through to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                int index = -1;
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if ("android.permission.BLUETOOTH_SCAN".equals(requestedPermissions[i])) {
                            index = i;
                            break;
                        }
                    }
                }
                int[] requestedPermissionsFlags = packageInfo.requestedPermissionsFlags;
                if (index >= 0 && requestedPermissionsFlags != null
                        && (requestedPermissionsFlags[index] & PackageInfo.REQUESTED_PERMISSION_NEVER_FOR_LOCATION) != 0) {
                    return false;
                }
            } catch (Throwable ignored) {
            }
        }
        return true;
    }

    /**
     * Permissions for a search. On Android 12 and later these are SCAN and CONNECT, followed by
     * fine location when needsLocationForScan says so; earlier, only the location entry, which may
     * be empty. Example: Android 12+ with neverForLocation gives two entries, and without it
     * three.
     */
    public static String[] searchPermissions(ReactApplicationContext context) {
        String[] location;
        if (needsLocationForScan(context)) {
            location = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        } else {
            location = new String[0];
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] bluetooth = new String[]{"android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT"};
            String[] all = new String[bluetooth.length + location.length];
            System.arraycopy(bluetooth, 0, all, 0, bluetooth.length);
            System.arraycopy(location, 0, all, bluetooth.length, location.length);
            return all;
        }
        return location;
    }

    /**
     * A PrinterException carries its own failure. A job timeout becomes offline, with the target's
     * channel as the third value. Anything else is unknown, with the exception message, or the
     * class name when the message is null.
     */
    public static PrinterFailure errorFromThrowable(Throwable e, PrinterTarget target) {
        if (e instanceof PrinterException) {
            return ((PrinterException) e).failure;
        }
        if (e instanceof JobTimeoutException) {
            return new PrinterFailure("offline", "the job was given up after its time ran out", target.channel);
        }
        String message = e.getMessage();
        return new PrinterFailure("unknown", message == null ? e.getClass().getSimpleName() : message, null);
    }

    /**
     * True only when every listed permission is granted; an empty array counts as granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Explains why the loaded media cannot be used. A null type (index -1) or index 7 reads as no
     * media, and index 8 as media that does not fit. Any other type is named through the second
     * mapping table, as in statusToMap.
     */
    public static PrinterFailure mediaMismatch(MediaInfo info) {
        MediaInfo.MediaType mediaType = info.getMediaType();
        int kind = mediaType == null ? -1
                : PrinterWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[mediaType.ordinal()];
        if (kind != -1 && kind != 7) {
            if (kind != 8) {
                MediaInfo.MediaType loadedType = info.getMediaType();
                int typeKind = loadedType == null ? -1
                        : MediaWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[loadedType.ordinal()];
                String typeName = typeKind != -1 ? typeKind != 1 ? typeKind != 2 ? loadedType.name() : "QLDieCut"
                        : "QLInfinite" : "Unknown";
                return new PrinterFailure("media_mismatch",
                        "the loaded media (" + typeName + ") has no label size for this printer", null);
            }
            return new PrinterFailure("media_mismatch", "the loaded tape or labels do not fit this printer", null);
        }
        return new PrinterFailure("no_media", "no tape or labels detected", null);
    }

    /**
     * Opens an SDK channel to target and returns an OpenConnection on success or a ResultFailure.
     * Bluetooth and BLE must first pass checkBluetoothReady, which requires the scan permission
     * set only for BLE; Wi-Fi is opened straight from the address. Unknown channel names fail as
     * not_found.
     */
    public static Object openChannel(ReactApplicationContext context, PrinterTarget target) {
        String channelType = target.channel;
        String address = target.address;
        Channel channel;
        switch (channelType) {
            case "wifi":
                channel = Channel.newWifiChannel(address);
                break;
            case "bluetooth":
            case "ble": {
                boolean lowEnergy = channelType.equals("ble");
                PrinterFailure blocked = checkBluetoothReady(context, lowEnergy);
                if (blocked != null) {
                    return new ResultFailure(new PrinterException(blocked));
                }
                BluetoothAdapter adapter = getBluetoothAdapter(context);
                if (lowEnergy) {
                    channel = Channel.newBluetoothLowEnergyChannel(address, context, adapter);
                } else {
                    channel = Channel.newBluetoothChannel(address, adapter);
                }
                break;
            }
            default:
                return new ResultFailure(new PrinterException(
                        new PrinterFailure("not_found", "unknown channel ".concat(channelType), null)));
        }
        PrinterDriverGenerateResult result = PrinterDriverGenerator.openChannel(channel);
        PrinterDriver driver = result.getDriver();
        if (result.getError().getCode() == OpenChannelError.ErrorCode.NoError && driver != null) {
            // The key is channel:address, the same string fetchStatus compares with the idle
            // connection. Only non-Wi-Fi connections are marked reusable, so finishJob never keeps
            // a Wi-Fi connection idle.
            return new OpenConnection(driver, channelType + ":" + address, !channelType.equals("wifi"));
        }
        OpenChannelError.ErrorCode code = result.getError().getCode();
        // Index 1 becomes a permission failure and 2 a timeout; any other code, or a null one, is
        // reported as offline with the code in the message.
        int kind = code == null ? -1
                : PrinterWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$OpenChannelError$ErrorCode[code.ordinal()];
        PrinterFailure failure;
        if (kind == 1) {
            failure = new PrinterFailure("permission", "missing permission to open the " + channelType + " channel",
                    "bluetooth");
        } else if (kind == 2) {
            failure = new PrinterFailure("offline", "opening the " + channelType + " channel timed out", channelType);
        } else {
            failure = new PrinterFailure("offline", "could not open the " + channelType + " channel (" + code + ")",
                    channelType);
        }
        return new ResultFailure(new PrinterException(failure));
    }

    /**
     * Maps an SDK print error to a PrinterFailure by its table index, grouping several codes under
     * one failure code and adding a third value for jam, cooling, adapter and image problems.
     * Offline failures carry the target's channel.
     */
    public static PrinterFailure printErrorToFailure(PrintError e, PrinterTarget target) {
        PrintError.ErrorCode code = e.getCode();
        String errorDescription = e.getErrorDescription();
        // The message is the description followed by the code in brackets, trimmed, so a null
        // description leaves only the bracketed code, such as (X).
        String message = ((errorDescription == null ? "" : errorDescription) + " (" + code + ")").trim();
        switch (code == null ? -1
                : PrinterWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$PrintError$ErrorCode[code.ordinal()]) {
            case 1:
                return new PrinterFailure("cancelled", message, null);
            case 2:
            case 3:
            case 4:
            case 5:
                return new PrinterFailure("offline", message, target.channel);
            case 6:
            case 7:
                return new PrinterFailure("no_media", message, null);
            case 8:
                return new PrinterFailure("cover_open", message, null);
            case 9:
            case 10:
                return new PrinterFailure("busy", message, null);
            case 11:
                return new PrinterFailure("battery_low", message, null);
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return new PrinterFailure("media_mismatch", message, null);
            case 19:
            case 20:
            case 21:
                return new PrinterFailure("unsupported_model", message, null);
            case 22:
                return new PrinterFailure("unknown", message, "jam");
            case 23:
            case 24:
                return new PrinterFailure("busy", message, "cooling");
            case 25:
            case 26:
                return new PrinterFailure("unknown", message, "adapter");
            case 27:
            case 28:
            case 29:
            case 30:
                return new PrinterFailure("unknown", message, "bad_image");
            default:
                return new PrinterFailure("unknown", message, null);
        }
    }

    /**
     * Sends progress as (printed so far, total images); nothing is sent once the job is cancelled
     * or when no callback is set.
     */
    public static final void reportProgress(JobHandle job, BrotherPrinterHelper helper, ArrayList images, int printed) {
        if (!job.cancelled.get()) {
            ProgressListener callback = helper.progressCallback;
            if (callback != null) {
                callback.invoke(printed, images.size());
            }
        }
    }

    /**
     * ok is true exactly when failure is null. printed counts the images already sent, even when a
     * later call failed.
     */
    public static Map printResult(int printed, PrinterFailure failure) {
        LinkedHashMap error = failure != null ? failure.toMap() : null;
        return mapOf(new Pair<>("ok", failure == null), new Pair<>("printed", printed), new Pair<>("error", error));
    }

    /**
     * Turns a channel found by an SDK search into a printer record, or null when the channel is
     * null or has no channel info. The id is prefixed with the channel type, so records from
     * different searches never share an id.
     */
    public static Map channelToMap(Channel channel, String channelType) {
        if (channel != null) {
            String channelInfo = channel.getChannelInfo();
            if (channelInfo != null && channelInfo.length() != 0) {
                HashMap<Channel.ExtraInfoKey, String> extraInfo = channel.getExtraInfo();
                String reportedModel = extraInfo(extraInfo, Channel.ExtraInfoKey.ModelName);
                String model = ModelNames.normalize(reportedModel == null ? "" : reportedModel);
                String id = extraInfo(extraInfo, Channel.ExtraInfoKey.SerialNumber);
                // Wi-Fi ids prefer the serial number, then the MAC address; BLE uses the
                // advertised local name; every other channel uses the channel info. Each one falls
                // back to the channel info.
                if (channelType.equals("wifi")) {
                    if (id == null) {
                        id = extraInfo(extraInfo, Channel.ExtraInfoKey.MACAddress);
                        if (id == null) {
                            id = channelInfo;
                        }
                    }
                } else if (channelType.equals("ble")) {
                    id = extraInfo(extraInfo, Channel.ExtraInfoKey.AdvertiseLocalName);
                    if (id == null) {
                        id = channelInfo;
                    }
                } else {
                    id = channelInfo;
                }
                // The name falls back from node name to Bluetooth alias, to the BLE local name, to
                // the model, and to a generic label when the model is empty.
                String name = extraInfo(extraInfo, Channel.ExtraInfoKey.NodeName);
                if (name == null) {
                    name = extraInfo(extraInfo, Channel.ExtraInfoKey.BluetoothAlias);
                    if (name == null) {
                        String localName = null;
                        if (channelType.equals("ble")) {
                            localName = extraInfo(extraInfo, Channel.ExtraInfoKey.AdvertiseLocalName);
                        }
                        if (localName == null) {
                            name = model.length() == 0 ? "Brother printer" : model;
                        } else {
                            name = localName;
                        }
                    }
                }
                return mapOf(
                        new Pair<>("id", channelType + ":" + id),
                        new Pair<>("model", model),
                        new Pair<>("name", name),
                        new Pair<>("channel", channelType),
                        new Pair<>("address", channelInfo));
            }
        }
        return null;
    }

    /**
     * Null for a null map, a missing key or an empty value, so callers can chain fallbacks with a
     * single null test.
     */
    public static final String extraInfo(HashMap map, Channel.ExtraInfoKey key) {
        if (map != null) {
            String value = (String) map.get(key);
            if (value != null && value.length() > 0) {
                return value;
            }
        }
        return null;
    }

    /**
     * Maps a printer status error code to a failure, or null when there is none; a null code and
     * index 1 both mean no error.
     */
    public static PrinterFailure statusErrorToFailure(PrinterStatus.ErrorCode code) {
        switch (code == null ? -1
                : PrinterWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$PrinterStatus$ErrorCode[code.ordinal()]) {
            case -1:
            case 1:
                return null;
            case 2:
                return new PrinterFailure("no_media", "the printer is out of tape or labels", null);
            case 3:
                return new PrinterFailure("cover_open", "the cover is open", null);
            case 4:
                return new PrinterFailure("busy", "the printer is busy", null);
            case 5:
                return new PrinterFailure("unknown", "paper jam", "jam");
            case 6:
                return new PrinterFailure("battery_low", "battery empty", null);
            case 7:
                return new PrinterFailure("battery_low", "battery fault", "battery_fault");
            case 8:
                return new PrinterFailure("no_media", "no tube cassette detected", "tube");
            case 9:
            case 10:
                return new PrinterFailure("unknown", "wrong power adapter", "adapter");
            case 11:
                return new PrinterFailure("busy", "the motor is slowing down to cool", "cooling");
            case 12:
                return new PrinterFailure("unknown", "incompatible accessory attached", "accessory");
            default:
                return new PrinterFailure("unknown", "printer reports an error (" + code + ")", null);
        }
    }

    /**
     * From Android 13 on, registration goes through ReceiverCompat; earlier versions use the plain
     * two-argument registerReceiver.
     */
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverCompat.register(context, receiver, filter);
            return;
        }
        context.registerReceiver(receiver, filter);
    }

    // records a found printer once, keyed by its id
    public static final void addFound(ConcurrentHashMap found, List order, Map printer) {
        // The first record for an id fixes its place in order. A later record with the same id
        // replaces the stored map but is not appended again. Null records and non-String ids are
        // ignored.
        Object id = printer != null ? printer.get("id") : null;
        String key = id instanceof String ? (String) id : null;
        if (key != null && found.put(key, printer) == null) {
            order.add(key);
        }
    }

    /**
     * Maps a search error to a failure, or null when the search ended without error (a null code,
     * index 1 or index 2). Permission failures on Bluetooth or BLE carry bluetooth as the third
     * value. An unavailable radio reads as Wi-Fi offline or Bluetooth off, depending on the
     * channel.
     */
    public static PrinterFailure searchErrorToFailure(PrinterSearchError.ErrorCode code, String channelType) {
        int kind = code == null ? -1
                : PrinterWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$PrinterSearchError$ErrorCode[code.ordinal()];
        switch (kind) {
            case -1:
            case 1:
            case 2:
                return null;
            case 3:
                return new PrinterFailure("busy", "a " + channelType + " search is already running", null);
            case 4:
                return new PrinterFailure("permission", channelType.concat(" search not permitted"),
                        !channelType.equals("wifi") ? "bluetooth" : null);
            case 5:
                if (channelType.equals("wifi")) {
                    return new PrinterFailure("offline", "Wi-Fi is off or not connected", "wifi");
                }
                return new PrinterFailure("bluetooth_off", "Bluetooth is turned off", null);
            case 6:
                return new PrinterFailure("unsupported_model", channelType.concat(" is not supported on this device"),
                        null);
            case 7:
                return new PrinterFailure("offline", channelType.concat(" search could not talk to the network"),
                        channelType);
            default:
                return new PrinterFailure("unknown", channelType + " search failed (" + code + ")", null);
        }
    }

    /**
     * Status map for a failed status read: the target's model, null battery and media, and the
     * failure under error, with the same keys as statusToMap.
     */
    public static Map statusWithError(PrinterTarget target, PrinterFailure failure) {
        return mapOf(
                new Pair<>("model", target.model),
                new Pair<>("battery", null),
                new Pair<>("media", null),
                new Pair<>("error", failure.toMap()));
    }

    /**
     * Builds an insertion-ordered map from pairs; a repeated key keeps its first position but
     * takes the last value.
     */
    private static LinkedHashMap mapOf(Pair... pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length);
        for (Pair pair : pairs) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }

    /**
     * Reads the device name on the caller's thread, where getName may throw and leave name null,
     * then runs the lookup task on the executor with the callback.
     */
    public final void queueDeviceLookup(Context context, BluetoothDevice device, Function1 callback) {
        String name = null;
        try {
            name = device.getName();
        } catch (Throwable ignored) {
        }
        executor.execute(new DeviceLookupTask(context, callback, this, device, name));
    }

    /**
     * Connects for job and reads the printer status, returning Pair(connection, status) on success
     * or a ResultFailure. The idle connection is tried first when it targets the same
     * channel:address; otherwise it is closed and a new one is acquired through the cache. The
     * connection in use is recorded in job.connection so that cancel and finishJob can close it or
     * keep it.
     */
    public final Serializable fetchStatus(ReactApplicationContext context, PrinterTarget target, JobHandle job) {
        boolean reusable = !target.channel.equals("wifi");
        String key = target.channel + ":" + target.address;
        ChannelCache cache = this.channelCache;
        boolean claimed = false;
        ChannelOpener opener = new ChannelOpener(this, context, target, 0);
        OpenConnection idle;
        // Taking the idle connection out under the lock means no other job can claim it at the
        // same time.
        synchronized (cache.lock) {
            idle = cache.idle;
            cache.idle = null;
        }
        Object opened;
        found:
        {
            // reuse the idle connection when it points at the same printer
            if (idle != null) {
                if (idle.key.equals(key)) {
                    synchronized (cache.lock) {
                        // A job cancelled in the meantime does not claim the connection; it is
                        // closed below instead.
                        if (!job.cancelled.get()) {
                            job.connection = idle;
                            claimed = true;
                        }
                    }
                    if (claimed) {
                        opened = new Pair<>(idle, Boolean.TRUE);
                        break found;
                    }
                }
                cache.close(idle);
            }
            // acquire returns an OpenConnection or a ResultFailure; the Boolean in the pair
            // records whether the connection came from the idle slot.
            opened = cache.acquire(job, reusable, opener);
            if (!(opened instanceof ResultFailure)) {
                opened = new Pair<>((OpenConnection) opened, Boolean.FALSE);
            }
        }
        Throwable error = ResultUtils.exceptionOrNull(opened);
        if (error != null) {
            return new ResultFailure(error);
        }
        Pair pair = (Pair) opened;
        OpenConnection connection = (OpenConnection) pair.getFirst();
        boolean wasIdle = (Boolean) pair.getSecond();
        GetStatusResult statusResult = connection.driver.getPrinterStatus();
        // Only a connection taken from the idle slot gets a second try, and not after
        // cancellation; a freshly opened connection that fails goes straight to the failure path.
        if (wasIdle) {
            // a stale idle connection gets replaced by a fresh one
            if ((statusResult.getError().getCode() != GetStatusError.ErrorCode.NoError
                    || statusResult.getPrinterStatus() == null) && !job.cancelled.get()) {
                // The stale connection is detached from the job before it is closed, and then one
                // fresh connection is acquired.
                synchronized (channelCache.lock) {
                    if (job.connection == connection) {
                        job.connection = null;
                    }
                }
                channelCache.close(connection);
                Object reopened = channelCache.acquire(job, reusable, new ChannelOpener(this, context, target, 1));
                Throwable reopenError = ResultUtils.exceptionOrNull(reopened);
                if (reopenError != null) {
                    return new ResultFailure(reopenError);
                }
                connection = (OpenConnection) reopened;
                statusResult = connection.driver.getPrinterStatus();
            }
        }
        // Success needs both a no-error code and a status object.
        PrinterStatus printerStatus = statusResult.getPrinterStatus();
        if (statusResult.getError().getCode() == GetStatusError.ErrorCode.NoError
                && statusResult.getPrinterStatus() != null && printerStatus != null) {
            return new Pair<>(connection, printerStatus);
        }
        // On failure the connection is detached from the job and closed, so finishJob has nothing
        // broken to keep idle.
        synchronized (channelCache.lock) {
            if (job.connection == connection) {
                job.connection = null;
            }
        }
        channelCache.close(connection);
        GetStatusError.ErrorCode code = statusResult.getError().getCode();
        // Index 1 reads as no answer (not_found) and 2 as a timeout (offline); anything else is
        // unknown, with the code in the message.
        int kind = code == null ? -1
                : PrinterWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$GetStatusError$ErrorCode[code.ordinal()];
        PrinterFailure failure;
        if (kind == 1) {
            failure = new PrinterFailure("not_found", "the printer did not answer a status request", null);
        } else if (kind == 2) {
            failure = new PrinterFailure("offline", "status request timed out", target.channel);
        } else {
            failure = new PrinterFailure("unknown", "status request failed (" + code + ")", null);
        }
        return new ResultFailure(new PrinterException(failure));
    }

    /** Connections are opened per job, so there is nothing to open yet. */
    public final void onCreate() {
    }

    /**
     * Teardown runs in this order: cancel the running job, stop the connection watcher, close the
     * idle connection, then shutdownNow, which interrupts running tasks such as a discovery timer.
     */
    public final void onDestroy() {
        cancel();
        watchConnections(false);
        OpenConnection idle;
        synchronized (channelCache.lock) {
            idle = channelCache.idle;
            channelCache.idle = null;
        }
        channelCache.close(idle);
        executor.shutdownNow();
    }

    /** Marks the running job cancelled, stops its printing and closes its connection. */
    public final void cancel() {
        JobHandle job;
        synchronized (channelCache.lock) {
            job = channelCache.current;
        }
        // getAndSet makes cancellation happen once: a second call, or a call with no current job,
        // returns at once.
        if (job == null || job.cancelled.getAndSet(true)) {
            return;
        }
        // cancelPrinting asks the driver to stop a print in progress before the connection is
        // closed. A job with no connection yet keeps only the cancelled flag, which the idle reuse
        // in fetchStatus checks.
        OpenConnection connection = job.connection;
        if (connection != null) {
            connection.driver.cancelPrinting();
            channelCache.close(connection);
        }
    }

    /** The channels this build talks over and the printer models it knows. */
    public final Object capabilities() {
        // Model names are the SDK enum constants with dashes, in enum order; the channel list is
        // fixed.
        ArrayList models = new ArrayList();
        for (PrinterModel model : PrinterModel.values()) {
            models.add(model.name().replace('_', '-'));
        }
        return mapOf(new Pair<>("channels", java.util.Arrays.asList("wifi", "bluetooth", "ble")),
                new Pair<>("models", models));
    }

    public final void search(expo.modules.brotherprint.BrotherSearchOptions options, expo.modules.kotlin.Promise promise) {
        // search, getStatus and printImages each wrap their arguments in an array and pass them,
        // with the caller's promise, to a BrotherPrinterHandler for the module; the second
        // constructor argument differs for each operation.
        new BrotherPrinterHandler(module, 1).invoke(new Object[]{options}, promise);
    }

    public final void getStatus(expo.modules.brotherprint.BrotherPrinterRecord printer, expo.modules.kotlin.Promise promise) {
        new BrotherPrinterHandler(module, 2).invoke(new Object[]{printer}, promise);
    }

    public final void printImages(expo.modules.brotherprint.BrotherPrinterRecord printer,
                                  expo.modules.brotherprint.BrotherPrintJobOptions options,
                                  expo.modules.kotlin.Promise promise) {
        new BrotherPrinterHandler(module, 3).invoke(new Object[]{printer, options}, promise);
    }

    /**
     * Runs the Wi-Fi and BLE searches side by side and lists the bonded classic-Bluetooth printers;
     * resolves the printers in the order found, or rejects with the first failure when none was.
     */
    public final void runSearch(ReactApplicationContext context, boolean network, boolean bluetooth, boolean ble,
                                int timeoutMs, expo.modules.kotlin.Promise promise) {
        // found holds records by id, and order holds the ids in first-seen order. Both are shared
        // with the search tasks, so they use concurrent or synchronized collections.
        ConcurrentHashMap found = new ConcurrentHashMap();
        List order = java.util.Collections.synchronizedList(new ArrayList());
        List failures = java.util.Collections.synchronizedList(new ArrayList());
        // The tasks take the timeout in seconds, so 5000 ms becomes 5.0.
        double seconds = timeoutMs / 1000.0;
        ArrayList<java.util.concurrent.Future> runs = new ArrayList<>();
        if (network) {
            // The two PrinterSearchTask constructors, told apart by argument order, run the
            // network and BLE searches on the executor.
            runs.add(executor.submit(new PrinterSearchTask(seconds, context, this, found, order, failures)::invoke));
        }
        if (ble) {
            runs.add(executor.submit(new PrinterSearchTask(this, context, order, seconds, found, failures)::invoke));
        }
        // Classic Bluetooth is not searched. Bonded devices are listed on the calling thread while
        // the other searches run, skipping LE-only devices; a readiness problem is recorded as a
        // failure instead.
        if (bluetooth) {
            PrinterFailure blocked = checkBluetoothReady(context, false);
            if (blocked != null) {
                failures.add(blocked);
            } else {
                for (BluetoothDevice device : getBluetoothAdapter(context).getBondedDevices()) {
                    addFound(found, order, deviceToMap(device, device.getName(), true));
                }
            }
        }
        // Blocks until each task finishes, since get has no timeout here. An exception thrown by a
        // task is unwrapped and recorded as a failure.
        for (java.util.concurrent.Future run : runs) {
            try {
                run.get();
            } catch (Exception e) {
                failures.add(errorFromThrowable(e.getCause() != null ? e.getCause() : e, new PrinterTarget("", "", "", false)));
            }
        }
        // Failures reject the promise only when nothing was found; with at least one printer they
        // are dropped and the list resolves.
        if (order.isEmpty() && !failures.isEmpty()) {
            PrinterFailure failure = (PrinterFailure) failures.get(0);
            promise.reject(failure.code, failure.message, null);
            return;
        }
        ArrayList printers = new ArrayList();
        // Iterating a synchronizedList requires holding its lock.
        synchronized (order) {
            for (Object id : order) {
                printers.add(found.get(id));
            }
        }
        promise.resolve(printers);
    }

    /** The printer's status map; a failure is folded into its error entry. */
    public final Map readStatus(ReactApplicationContext context, PrinterTarget target) {
        // The job is always finished, even after a failure or timeout, so its connection is kept
        // idle or closed. Example: a printer that does not answer within 60 s gives a map with the
        // model from target, null battery and media, and an offline error.
        JobHandle job = startJob();
        Object outcome = runJob(job, statusTimeoutMs, () -> fetchStatus(context, target, job));
        finishJob(job);
        Throwable error = ResultUtils.exceptionOrNull(outcome);
        if (error != null) {
            return statusWithError(target, errorFromThrowable(error, target));
        }
        // On success the second element of fetchStatus's pair is the status; target.model is only
        // the fallback name.
        return statusToMap((PrinterStatus) ((Pair) outcome).getSecond(), target.model);
    }

    /** Prints the images (one driver call each, or one for all with oneCall), reporting progress. */
    public final Map runPrint(ReactApplicationContext context, PrinterTarget target, List<String> uris,
                              PrintOptions options) {
        // Inside the job the steps run in this order: status (which also opens or reuses the
        // connection), settings built from that status, image paths, then the print calls. A
        // returned ResultFailure stops the job and is reported through printResult.
        JobHandle job = startJob();
        // A one-element array lets the lambda update the count and lets the code after the job
        // read it, even after a timeout.
        int[] printed = {0};
        Object outcome = runJob(job, jobTimeoutMs, () -> {
            Serializable status = fetchStatus(context, target, job);
            if (status instanceof ResultFailure) {
                return status;
            }
            OpenConnection connection = (OpenConnection) ((Pair) status).getFirst();
            Serializable settings = buildPrintSettings(context, (PrinterStatus) ((Pair) status).getSecond(),
                    target.model, options);
            if (settings instanceof ResultFailure) {
                return settings;
            }
            ArrayList images = new ArrayList();
            try {
                for (String uri : uris) {
                    images.add(imagePath(context, uri));
                }
                List<List<String>> calls = new ArrayList<>();
                // oneCall sends every image in one driver call; otherwise there is one call per
                // image, so a failure part-way reports how many printed. Example: with three
                // images and the second failing, printed is 1 without oneCall and 0 with it.
                if (options.oneCall) {
                    calls.add(images);
                } else {
                    for (Object image : images) {
                        calls.add(java.util.Collections.singletonList((String) image));
                    }
                }
                for (List<String> call : calls) {
                    PrintError error = connection.driver.printImage(call, (PrintSettings) settings);
                    if (error.getCode() != PrintError.ErrorCode.NoError) {
                        return new ResultFailure(new PrinterException(printErrorToFailure(error, target)));
                    }
                    printed[0] += call.size();
                    // printed counts images, so with oneCall it jumps straight to the total.
                    reportProgress(job, this, images, printed[0]);
                }
                // null means success here, so printResult reports ok.
                return null;
            } finally {
                // content:// images were copied into the work dir; remove those copies
                for (int i = 0; i < images.size(); i++) {
                    // images holds one path per uri already converted, so stopping at its size
                    // removes only copies that were made, even when imagePath failed part-way. The
                    // index pairs each copy with its uri.
                    if ("content".equals(android.net.Uri.parse(uris.get(i)).getScheme())) {
                        new File((String) images.get(i)).delete();
                    }
                }
            }
        });
        // finishJob runs even after a timeout, while the work may still be running on the
        // executor; cancel has already closed the connection by then.
        finishJob(job);
        Throwable error = ResultUtils.exceptionOrNull(outcome);
        return printResult(printed[0], error == null ? null : errorFromThrowable(error, target));
    }

    /** A local file path for an image: file:// and plain paths as they are, content:// copied into the work dir. */
    public static String imagePath(Context context, String uri) throws java.io.IOException {
        android.net.Uri parsed = android.net.Uri.parse(uri);
        if ("file".equals(parsed.getScheme())) {
            return parsed.getPath();
        }
        // Other schemes, and strings with no scheme, are returned unchanged for the driver to use
        // as paths.
        if (!"content".equals(parsed.getScheme())) {
            return uri;
        }
        File workDir = new File(context.getCacheDir(), "brother-print");
        workDir.mkdirs();
        // Each content URI gets its own temp file in the work folder, which runPrint removes after
        // printing.
        File copy = File.createTempFile("image", ".img", workDir);
        // try-with-resources accepts a null stream and skips closing it. The null test inside can
        // then throw FileNotFoundException, and the catch deletes the partial copy before
        // rethrowing.
        try (java.io.InputStream in = context.getContentResolver().openInputStream(parsed);
             java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
            if (in == null) {
                throw new java.io.FileNotFoundException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; copying goes through an 8 KiB buffer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (java.io.IOException | RuntimeException e) {
            copy.delete();
            throw e;
        }
        return copy.getAbsolutePath();
    }

    /**
     * Makes the new job the one cancel targets, replacing any job still recorded as current.
     */
    private JobHandle startJob() {
        JobHandle job = new JobHandle();
        synchronized (channelCache.lock) {
            channelCache.current = job;
        }
        return job;
    }

    /** The job's value, or a ResultFailure; past its time the job is cancelled (JobTimeoutException). */
    private Object runJob(JobHandle job, long timeoutMs, java.util.concurrent.Callable<Object> work) {
        // Waits on the caller's thread for up to timeoutMs.
        java.util.concurrent.Future<Object> future = executor.submit(work);
        try {
            return future.get(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (java.util.concurrent.TimeoutException e) {
            // Another job may have become current in the meantime; putting this one back makes
            // cancel act on the job that timed out.
            synchronized (channelCache.lock) {
                channelCache.current = job;
            }
            cancel();
            // The timeout surfaces as JobTimeoutException, which errorFromThrowable maps to
            // offline.
            return new ResultFailure(new JobTimeoutException());
        } catch (java.util.concurrent.ExecutionException e) {
            // The work's own exception is unwrapped, so callers see what it threw.
            return new ResultFailure(e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
            return new ResultFailure(e);
        }
    }

    /** Keeps a reusable connection idle for the next job; closes any other. */
    private void finishJob(JobHandle job) {
        // Under the lock, the job's connection is detached, and current is cleared only if no
        // newer job has replaced it.
        OpenConnection connection;
        boolean keep;
        synchronized (channelCache.lock) {
            connection = job.connection;
            job.connection = null;
            if (channelCache.current == job) {
                channelCache.current = null;
            }
            // A connection is kept only when it is reusable (not Wi-Fi), the job was not cancelled
            // and the idle slot is empty; otherwise it is closed outside the lock. Example: a
            // Bluetooth job that finishes while another connection is idle closes its own.
            keep = connection != null && connection.reusable && !job.cancelled.get() && channelCache.idle == null;
            if (keep) {
                channelCache.idle = connection;
            }
        }
        if (connection != null && !keep) {
            channelCache.close(connection);
        }
    }

    /** Classic-Bluetooth discovery for durationMs: each printer found is sent as onPairCandidate; resolves them all. */
    public final void discoverBluetooth(int durationMs, expo.modules.kotlin.Promise promise) {
        ReactApplicationContext context = module.getReactContext();
        // Rejects at once when the module has no context yet.
        if (context == null) {
            promise.reject("unknown", "no Android context yet", null);
            return;
        }
        // The lambda is handed to withPermissions. Inside it, readiness is checked with the scan
        // permission set, and a failure rejects the promise.
        BrotherPrintModule.withPermissions(module, true, true, () -> {
            PrinterFailure blocked = checkBluetoothReady(context, true);
            if (blocked != null) {
                promise.reject(blocked.code, blocked.message, null);
                return;
            }
            BluetoothAdapter adapter = getBluetoothAdapter(context);
            ConcurrentHashMap found = new ConcurrentHashMap();
            List order = java.util.Collections.synchronizedList(new ArrayList());
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    BluetoothDevice device = deviceFromIntent(BrotherPrinterHelper.this, intent);
                    if (device == null) {
                        return;
                    }
                    // The broadcast's own name extra is preferred; getName is the fallback and may
                    // throw.
                    String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                    if (name == null) {
                        try {
                            name = device.getName();
                        } catch (Throwable ignored) {
                        }
                    }
                    Map printer = deviceToMap(device, name, true);
                    int before = order.size();
                    addFound(found, order, printer);
                    // An event is sent only for a new id, detected by order growing; repeated
                    // broadcasts for a device update its record without an event.
                    if (order.size() > before && listener != null) {
                        listener.onEvent("onPairCandidate", printer);
                    }
                }
            };
            registerReceiverCompat(context, receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            adapter.startDiscovery();
            // The timer runs on the executor so the caller is not blocked. An interrupt ends the
            // wait early, but discovery is still cancelled, the receiver removed and the promise
            // resolved. A negative duration is treated as 0.
            executor.execute(() -> {
                try {
                    Thread.sleep(Math.max(0, durationMs));
                } catch (InterruptedException ignored) {
                }
                adapter.cancelDiscovery();
                context.unregisterReceiver(receiver);
                ArrayList printers = new ArrayList();
                // toArray copies the synchronized list in one step, so a late broadcast cannot
                // change it during iteration.
                for (Object id : order.toArray()) {
                    printers.add(found.get(id));
                }
                promise.resolve(printers);
            });
        });
    }

    /** Bonds with "bluetooth:<MAC>" (or a bare MAC); resolves true once bonded, false if bonding failed. */
    public final void bondPrinter(String deviceId, expo.modules.kotlin.Promise promise) {
        ReactApplicationContext context = module.getReactContext();
        if (context == null) {
            promise.reject("unknown", "no Android context yet", null);
            return;
        }
        // Strips the 10-character bluetooth: prefix; any other id is taken as a bare address.
        String address = deviceId.startsWith("bluetooth:") ? deviceId.substring(10) : deviceId;
        BrotherPrintModule.withPermissions(module, true, false, () -> {
            PrinterFailure blocked = checkBluetoothReady(context, false);
            if (blocked != null) {
                promise.reject(blocked.code, blocked.message, null);
                return;
            }
            // checkBluetoothAddress wants the colon-separated form with uppercase hex, so a
            // lowercase address is rejected here as not_found.
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                promise.reject("not_found", "not a Bluetooth printer id: " + deviceId, null);
                return;
            }
            BluetoothDevice device = getBluetoothAdapter(context).getRemoteDevice(address);
            // A device that is already bonded resolves true without starting a bond.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                promise.resolve(true);
                return;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    BluetoothDevice changed = deviceFromIntent(BrotherPrinterHelper.this, intent);
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    // Broadcasts for other devices and intermediate states such as bonding are
                    // ignored. Only the final bonded or none state resolves, and the receiver
                    // removes itself first.
                    if (changed == null || !address.equals(changed.getAddress())
                            || (state != BluetoothDevice.BOND_BONDED && state != BluetoothDevice.BOND_NONE)) {
                        return;
                    }
                    context.unregisterReceiver(this);
                    promise.resolve(state == BluetoothDevice.BOND_BONDED);
                }
            };
            registerReceiverCompat(context, receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            // createBond returning false means no bond attempt started and no broadcast will come,
            // so the receiver is removed and false resolved.
            if (!device.createBond()) {
                context.unregisterReceiver(receiver);
                promise.resolve(false);
            }
        });
    }

    /** Starts (true) or stops (false) sending onPrinterConnected for bonded printers that connect. */
    public final synchronized void watchConnections(boolean connected) {
        // The method is synchronized on the helper, so a start and a stop cannot interleave.
        // Starting does nothing when already watching or when there is no context; stopping
        // unregisters from the context the receiver was built with.
        ReactApplicationContext context = module == null ? null : module.getReactContext();
        if (connected) {
            if (connectionReceiver == null && context != null) {
                connectionReceiver = new BluetoothStateReceiver(this, context, listener);
                IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                registerReceiverCompat(context, connectionReceiver, filter);
            }
        } else if (connectionReceiver != null) {
            ((Context) connectionReceiver.context).unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }
}
