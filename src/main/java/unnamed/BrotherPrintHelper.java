/*
 * Turns printer requests coming from a React Native module into calls on a label-printer SDK, and
 * turns SDK replies back into plain maps and error codes. A request first passes Bluetooth
 * readiness checks, then `openPrinterChannel` builds a driver, then `connectAndGetStatus` reads
 * status, reusing an idle connection that `BrotherPrintJobManager` cached, and finally
 * `createPrintSettings` picks a per-series settings object from the reported model and media. The
 * fallible steps return either a value or a `FailedResult` holding a `DetailedException`, which
 * callers unwrap with `ResultUtils.exceptionOrNull`. The connection and cancellation state lives
 * in `jobManager` and the per-request `CancellationToken`, with changes made under
 * `jobManager.lock`.
 */
package unnamed;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;

public final class BrotherPrintHelper {

  /**
   * Holds the idle cached connection and the lock that guards it and each token's `printer` field.
   * `connectAndGetStatus` relies on it to adopt, close and open connections.
   */
  public final BrotherPrintJobManager jobManager = new BrotherPrintJobManager();

  /**
   * A cached pool grows a thread per concurrent task and reuses idle ones, so a long print job
   * does not hold up a status query.
   */
  public final ExecutorService jobExecutor = Executors.newCachedThreadPool(new NamedThreadFactory(1));
  /**
   * Limits in milliseconds: 20 seconds for opening a channel and 90 seconds for a whole job. This
   * class only declares them.
   */
  public final long openTimeoutMs = 20_000L;
  public final long jobTimeoutMs = 90_000L;
  /**
   * Set from outside. It receives `(jobsDone, totalJobs)` from `notifyProgress` and may stay null,
   * in which case progress goes unreported.
   */
  public PrinterHandler progressCallback = null;

  {
    // Runs for each new helper and hands the SDK a handler bound to the main looper, so SDK
    // messages are delivered there. Any `Throwable` is swallowed, so a failure here cannot stop
    // the helper from being constructed.
    try {
      final Looper looper = Looper.getMainLooper();
      MessageHandler.setHandler(new MainLooperHandler(this, looper, 2));
      MessageHandler.setMsgType(4345933);
    } catch (final Throwable e) {
      // best effort; failures are ignored
    }
  }

  /**
   * On API 31 and above the runtime Bluetooth permissions are needed. Older versions need fine
   * location only for scanning, so a plain connect on those versions returns an empty array and
   * needs no permission.
   */
  public static String[] requiredPermissions(final boolean isScan) {
    if (Build.VERSION.SDK_INT >= 31)
      return isScan
          ? new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}
          : new String[]{Manifest.permission.BLUETOOTH_CONNECT};
    else
      return isScan
          ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
          : new String[0];
  }

  /**
   * Returns null when Bluetooth can be used, otherwise the first problem found. The order matters:
   * missing hardware is reported first, then a missing permission, then an adapter that is
   * switched off. This keeps `isEnabled` from being queried before the permissions are checked.
   */
  public static ErrorDetails checkBluetoothReady(final ReactApplicationContext application, final boolean isScan) {
    final Object service = application.getSystemService(Context.BLUETOOTH_SERVICE);
    final BluetoothManager manager = service instanceof BluetoothManager ? (BluetoothManager) service : null;
    final BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
    if (adapter == null)
      return new ErrorDetails("unsupported_model", "this device has no Bluetooth", "no_bluetooth");
    // The `isScan` flag selects the permission set, so a BLE connection (which passes true from
    // `openPrinterChannel`) also needs the scan permission on API 31 and above.
    for (final String permission : requiredPermissions(isScan))
      if (application.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
        return new ErrorDetails("permission", "Bluetooth permission not granted", "bluetooth");
    if (!adapter.isEnabled()) {
      return new ErrorDetails("bluetooth_off", "Bluetooth is turned off", null);
    } else
      return null;
  }

  /**
   * Returns either a `PrintSettings` object, which is also cast to `Serializable`, or a
   * `FailedResult`. It resolves the model, then builds settings for that series from the loaded
   * media, applies the shared image options, and runs the SDK validator. Only issues of rank Error
   * cause a rejection, so a report that has warnings alone still passes.
   */
  public static Serializable createPrintSettings(final ReactApplicationContext application, final PrinterStatus status, final String model, final PrintOptions options) {
    PrinterModel printerModel = status.getModel();
    // The model the printer reports takes priority. The caller's model string is only a fallback,
    // matched in this order: alias table, exact enum name, enum name prefix, and finally the name
    // with a trailing "c" removed. Each step runs only if the one before it found nothing.
    if (printerModel == null) {
      final String normalized = ModelNames.normalize(model);
      // An empty normalized name skips every lookup and ends in the unsupported_model failure
      // below.
      if (normalized.length() != 0) {
        final String translated = (String) ModelNames.ALIASES.get(normalized);
        if (translated != null)
          for (final PrinterModel candidate : PrinterModel.values())
            if (candidate.name().equals(translated)) {
              printerModel = candidate;
              break;
            }
        // Enum constants use underscores where the model string uses hyphens, so "AB-12" is
        // compared as "AB_12". The prefix pass then takes the first constant, in declaration
        // order, whose name starts with that text.
        if (printerModel == null) {
          final String underscored = normalized.replace('-', '_');
          for (final PrinterModel candidate : PrinterModel.values())
            if (candidate.name().equals(underscored)) {
              printerModel = candidate;
              break;
            }
          if (printerModel == null)
            for (final PrinterModel candidate : PrinterModel.values())
              if (candidate.name().startsWith(underscored)) {
                printerModel = candidate;
                break;
              }
          // a trailing "c" may mark a variant of a known model
          if (printerModel == null && underscored.endsWith("c")) {
            final String withoutSuffix = StringUtils.dropLast(1, underscored);
            for (final PrinterModel candidate : PrinterModel.values())
              if (candidate.name().equals(withoutSuffix)) {
                printerModel = candidate;
                break;
              }
          }
        }
      }
      // This is reached only when the status had no model and no fallback rule matched.
      if (printerModel == null)
        return failure("unsupported_model", "the printer did not report a model this SDK knows");
    }
    final MediaInfo media = status.getMediaInfo();
    // All series share one cache subdirectory as the SDK work path. `mkdirs` is called every time,
    // and its result is ignored, because the directory may already exist.
    final File workDir = new File(application.getCacheDir(), "brother-print");
    workDir.mkdirs();
    final String workPath = workDir.getAbsolutePath();
    // The copy count is clamped into 1..999. For example, 0 copies becomes 1 and 1500 becomes 999.
    final int numCopies = MathUtils.clamp(options.copies, 1, 999);
    final PrintImageSettings.Resolution resolution = options.highResolution ? PrintImageSettings.Resolution.High : PrintImageSettings.Resolution.Normal;
    final PrintSettings settings;
    final PrintImageSettings imageSettings;
    // The series is the part of the enum name before the first underscore, so "QL_820" selects the
    // "QL" branch. QL and PT fail when no media is reported. RJ and TD use a custom paper size
    // only when one can be derived. PJ and MW get no media settings at all.
    switch (StringUtils.substringBefore(printerModel.name(), '_')) {
      case "QL" -> {
        if (media == null)
          return failure("no_media", "the printer reported no labels");
        final QLPrintSettings.LabelSize label = media.getQLLabelSize();
        // The SDK gives no QL label size for the loaded media, so `mediaError` explains why from
        // the media type.
        if (label == null)
          return new FailedResult(new DetailedException(mediaError(media)));
        final QLPrintSettings ql = new QLPrintSettings(printerModel);
        ql.setLabelSize(label);
        ql.setAutoCut(options.autoCut);
        ql.setCutAtEnd(true);
        ql.setResolution(resolution);
        ql.setWorkPath(workPath);
        imageSettings = ql;
        settings = ql;
      }
      case "PT" -> {
        if (media == null)
          return failure("no_media", "the printer reported no tape");
        var label = media.getPTLabelSize();
        // When the SDK has no PT size, the code falls back to the reported width. This applies
        // only for media types that map to cases 1 to 6. For example, a width of 12 gives
        // Width12mm, and a width of 3 or 4 gives Width3_5mm. Any other width, or any other media
        // type, leaves label null and fails.
        if (label == null) {
          final MediaInfo.MediaType mediaType = media.getMediaType();
          switch (mediaType == null ? -1 : BrotherWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[mediaType.ordinal()]) {
            case 1, 2, 3, 4, 5, 6 -> label = switch (media.getWidth_mm()) {
              case 3 -> PTPrintSettings.LabelSize.Width3_5mm;
              case 4 -> PTPrintSettings.LabelSize.Width3_5mm;
              case 6 -> PTPrintSettings.LabelSize.Width6mm;
              case 9 -> PTPrintSettings.LabelSize.Width9mm;
              case 12 -> PTPrintSettings.LabelSize.Width12mm;
              case 18 -> PTPrintSettings.LabelSize.Width18mm;
              case 24 -> PTPrintSettings.LabelSize.Width24mm;
              case 36 -> PTPrintSettings.LabelSize.Width36mm;
              default -> null;
            };
            default -> label = null;
          }
          if (label == null)
            return new FailedResult(new DetailedException(mediaError(media)));
        }
        final PTPrintSettings pt = new PTPrintSettings(printerModel);
        pt.setLabelSize(label);
        pt.setAutoCut(options.autoCut);
        pt.setHalfCut(options.halfCut);
        pt.setChainPrint(options.chainPrint);
        pt.setResolution(resolution);
        pt.setWorkPath(workPath);
        imageSettings = pt;
        settings = pt;
      }
      case "RJ" -> {
        final RJPrintSettings rj = new RJPrintSettings(printerModel);
        // A null paper size (no media, or a width of 0 or less) leaves the SDK's defaults for this
        // model in place.
        final CustomPaperSize paper = toCustomPaperSize(media);
        if (paper != null)
          rj.setCustomPaperSize(paper);
        rj.setWorkPath(workPath);
        imageSettings = rj;
        settings = rj;
      }
      case "TD" -> {
        final TDPrintSettings td = new TDPrintSettings(printerModel);
        final CustomPaperSize paper = toCustomPaperSize(media);
        if (paper != null)
          td.setCustomPaperSize(paper);
        td.setAutoCut(options.autoCut);
        td.setCutAtEnd(true);
        td.setWorkPath(workPath);
        imageSettings = td;
        settings = td;
      }
      case "PJ" -> {
        final PJPrintSettings pj = new PJPrintSettings(printerModel);
        pj.setWorkPath(workPath);
        imageSettings = pj;
        settings = pj;
      }
      case "MW" -> {
        final MWPrintSettings mw = new MWPrintSettings(printerModel);
        mw.setWorkPath(workPath);
        imageSettings = mw;
        settings = mw;
      }
      default -> {
        return failure("unsupported_model", "unknown printer series for " + printerModel);
      }
    }
    // These image options apply to every series: actual size, threshold halftone, centered on both
    // axes, and the copy count from above. Only the PT series is given a different rotation.
    imageSettings.setScaleMode(PrintImageSettings.ScaleMode.ActualSize);
    imageSettings.setHalftone(PrintImageSettings.Halftone.Threshold);
    imageSettings.setHAlignment(PrintImageSettings.HorizontalAlignment.Center);
    imageSettings.setVAlignment(PrintImageSettings.VerticalAlignment.Center);
    imageSettings.setImageRotation(StringUtils.substringBefore(printerModel.name(), '_').equals("PT") ? PtRotations.ROTATION : PrintImageSettings.Rotation.Rotate0);
    imageSettings.setNumCopies(numCopies);
    // The validator runs after all settings are in place, so it checks the combined result.
    final ValidatePrintSettingsReport report = ValidatePrintSettings.validate(settings);
    if (report.getErrorCount() <= 0)
      return (Serializable) settings;
    final ArrayList<ValidatePrintSettingsIssue> errors = new ArrayList<>();
    for (final ValidatePrintSettingsIssue issue : report.getIssues())
      if (issue.getRank() == ValidatePrintSettingsIssue.Rank.Error)
        errors.add(issue);
    // The error issues are joined with "; ". The trailing 30 passed to `joinToString` caps how
    // many are listed, so a long report stays bounded.
    final String details = CollectionUtils.joinToString(errors, "; ", null, null, i -> i.toString(), 30);
    return failure("media_mismatch", "settings rejected: ".concat(details));
  }

  /**
   * Wraps a code and message into the `FailedResult`/`DetailedException` pair that callers unwrap,
   * with no extra detail field.
   */
  public static FailedResult failure(final String code, final String message) {
    return new FailedResult(new DetailedException(new ErrorDetails(code, message, null)));
  }

  /**
   * Returns null for missing media or a width of 0 or less. Otherwise it uses 1.5 mm margins on
   * every side.
   */
  public static CustomPaperSize toCustomPaperSize(final MediaInfo media) {
    if (media == null || media.getWidth_mm() <= 0)
      return null;
    final CustomPaperSize.Margins margins = new CustomPaperSize.Margins(1.5f, 1.5f, 1.5f, 1.5f);
    // An infinite height, or one of 0 or less, becomes 0, which selects roll paper. For example,
    // 62 by 29 gives a die-cut 62x29 mm size, while a width of 62 with infinite height gives a 62
    // mm roll.
    final float width = media.getWidth_mm(), height = media.isHeightInfinite() || media.getHeight_mm() <= 0 ? 0f : media.getHeight_mm();
    return height > 0
        ? CustomPaperSize.newDieCutPaperSize(width, height, margins, 3f, CustomPaperSize.Unit.Mm)
        : CustomPaperSize.newRollPaperSize(width, margins, CustomPaperSize.Unit.Mm);
  }

  /**
   * Maps any throwable to `ErrorDetails`. A `DetailedException` keeps its own details, and a job
   * timeout is reported as offline on the request's channel. Anything else is "unknown", using the
   * exception message or, if that is null, the class's simple name.
   */
  public static ErrorDetails describeError(final Throwable e, final PrinterRequest request) {
    return (e instanceof DetailedException detailed)
        ? detailed.details
        : (e instanceof JobTimeoutException)
          ? new ErrorDetails("offline", "the job was given up after its time ran out", request.channel)
          : new ErrorDetails("unknown", Objects.requireNonNullElseGet(e.getMessage(), () -> e.getClass().getSimpleName()), null);
  }

  /**
   * Explains why no label size could be found. Media types that map to -1 (including a null type)
   * or 7 count as no media, and 8 counts as a mismatch. Every other type yields a mismatch message
   * naming the type.
   */
  public static ErrorDetails mediaError(final MediaInfo media) {
    final MediaInfo.MediaType mediaType = media.getMediaType();
    final int kind = mediaType == null ? -1 : BrotherWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[mediaType.ordinal()];
    if (kind == -1 || kind == 7)
      return new ErrorDetails("no_media", "no tape or labels detected", null);
    if (kind == 8)
      return new ErrorDetails("media_mismatch", "the loaded tape or labels do not fit this printer", null);
    final MediaInfo.MediaType loadedType = media.getMediaType();
    final int nameKind = loadedType == null ? -1 : MediaTypeWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[loadedType.ordinal()];
    // A second mapping table supplies display names: its case 1 and case 2 get fixed names, -1
    // gives "Unknown", and any other type uses the enum constant's own name.
    final String typeName = nameKind == -1 ? "Unknown" : nameKind == 1 ? "QLInfinite" : nameKind == 2 ? "QLDieCut" : loadedType.name();
    return new ErrorDetails("media_mismatch", "the loaded media (" + typeName + ") has no label size for this printer", null);
  }

  /**
   * Returns either an `OpenedPrinter` or a `FailedResult`. Its id is "channel:address", for
   * example "ble:AA:BB", which is the same form `connectAndGetStatus` builds to recognise an idle
   * connection to the same printer. The last constructor argument is true for every channel except
   * wifi, matching the reuse flag computed there.
   */
  public static Object openPrinterChannel(final ReactApplicationContext application, final PrinterRequest request) {
    final String channelType = request.channel;
    final String address = request.address;
    final Channel channel;
    switch (channelType) {
      case "wifi" -> channel = Channel.newWifiChannel(address);
      // Both Bluetooth variants first run `checkBluetoothReady`, and only BLE asks for scan
      // permission. An unknown channel string returns not_found without touching the SDK.
      case "bluetooth", "ble" -> {
        final boolean ble = channelType.equals("ble");
        final ErrorDetails noPermission = checkBluetoothReady(application, ble);
        if (noPermission != null)
          return new FailedResult(new DetailedException(noPermission));
        final Object service = application.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothManager manager = service instanceof BluetoothManager ? (BluetoothManager) service : null;
        final BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        channel = ble
            ? Channel.newBluetoothLowEnergyChannel(address, application, adapter)
            : Channel.newBluetoothChannel(address, adapter);
      }
      default -> {
        return new FailedResult(new DetailedException(new ErrorDetails("not_found", "unknown channel ".concat(channelType), null)));
      }
    }
    // `PrinterDriverGenerator.openChannel` is called in the calling thread, so any time limit has
    // to come from the caller.
    final PrinterDriverGenerateResult result = PrinterDriverGenerator.openChannel(channel);
    final PrinterDriver driver = result.getDriver();
    // A driver is used only when the error code is NoError and the driver is non-null. Otherwise
    // the code is mapped: case 1 means a permission failure, case 2 a timeout, and anything else,
    // including null, a generic offline error that includes the code.
    if (result.getError().getCode() == OpenChannelError.ErrorCode.NoError && driver != null)
      return new OpenedPrinter(driver, channelType + ":" + address, !channelType.equals("wifi"));
    final OpenChannelError.ErrorCode code = result.getError().getCode();
    final int kind = code == null ? -1 : BrotherWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$OpenChannelError$ErrorCode[code.ordinal()];
    final ErrorDetails details = kind == 1
        ? new ErrorDetails("permission", "missing permission to open the " + channelType + " channel", "bluetooth")
        : kind == 2
          ? new ErrorDetails("offline", "opening the " + channelType + " channel timed out", channelType)
          : new ErrorDetails("offline", "could not open the " + channelType + " channel (" + code + ")", channelType);
    return new FailedResult(new DetailedException(details));
  }

  /**
   * Maps an SDK print error to the module's error codes. The message is the SDK description (empty
   * if null) followed by the code in parentheses and then trimmed, so a null description gives
   * just "(CODE)". Some groups also carry a detail tag such as "jam", "cooling", "adapter" or
   * "bad_image".
   */
  public static ErrorDetails printErrorToFailure(final PrintError error, final PrinterRequest request) {
    final PrintError.ErrorCode code = error.getCode();
    final String description = error.getErrorDescription();
    final String message = StringUtils.trim((description == null ? "" : description) + " (" + code + ")").toString();
    // A null code maps to -1 and falls to the default case, "unknown".
    switch (code == null ? -1 : BrotherWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$PrintError$ErrorCode[code.ordinal()]) {
      case 1:
        return new ErrorDetails("cancelled", message, null);
      case 2:
      case 3:
      case 4:
      case 5:
        return new ErrorDetails("offline", message, request.channel);
      case 6:
      case 7:
        return new ErrorDetails("no_media", message, null);
      case 8:
        return new ErrorDetails("cover_open", message, null);
      case 9:
      case 10:
        return new ErrorDetails("busy", message, null);
      case 11:
        return new ErrorDetails("battery_low", message, null);
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
        return new ErrorDetails("media_mismatch", message, null);
      case 19:
      case 20:
      case 21:
        return new ErrorDetails("unsupported_model", message, null);
      case 22:
        return new ErrorDetails("unknown", message, "jam");
      case 23:
      case 24:
        return new ErrorDetails("busy", message, "cooling");
      case 25:
      case 26:
        return new ErrorDetails("unknown", message, "adapter");
      case 27:
      case 28:
      case 29:
      case 30:
        return new ErrorDetails("unknown", message, "bad_image");
      default:
        return new ErrorDetails("unknown", message, null);
    }
  }

  /**
   * Reports progress only while the token has not been cancelled, so no updates arrive after a
   * cancel. The total passed on is the size of the jobs list.
   */
  public static void notifyProgress(final CancellationToken token, final BrotherPrintHelper helper, final ArrayList jobs, final int jobsDone) {
    if (!token.cancelled.get()) {
      final PrinterHandler handler = helper.progressCallback;
      if (handler != null)
        handler.invoke(jobsDone, jobs.size());
    }
  }

  /**
   * Builds the result map: "ok" is true exactly when error is null, and "error" is then null too.
   */
  public static Map buildPrintResult(final int jobsDone, final ErrorDetails error) {
    return MapUtils.mapOf(
      new Pair<>("ok", error == null),
      new Pair<>("printed", jobsDone),
      new Pair<>("error", error != null ? error.toMap() : null)
    );
  }

  /**
   * Describes a discovered printer, or returns null when there is no channel or its channel info
   * is empty. The "address" field is the raw channel info, and the "id" field has the form
   * "channel:identifier", so `addDiscoveredDevice` drops duplicates per channel.
   */
  public static Map buildDeviceInfo(final Channel channel, final String channelType) {
    if (channel == null)
      return null;
    final String channelInfo = channel.getChannelInfo();
    if (channelInfo == null || channelInfo.length() == 0)
      return null;
    final HashMap<Channel.ExtraInfoKey, String> info = channel.getExtraInfo();
    final String modelName = readExtraInfo(info, Channel.ExtraInfoKey.ModelName);
    final String model = ModelNames.normalize(modelName == null ? "" : modelName);
    String id = readExtraInfo(info, Channel.ExtraInfoKey.SerialNumber);
    // The identifier depends on the channel. For wifi it is the serial number, then the MAC
    // address, then the channel info. For BLE it is the advertised local name, then the channel
    // info. For any other channel the channel info is used directly, and the serial number is
    // ignored.
    if (channelType.equals("wifi")) {
      if (id == null) {
        id = readExtraInfo(info, Channel.ExtraInfoKey.MACAddress);
        if (id == null)
          id = channelInfo;
      }
    } else if (channelType.equals("ble")) {
      id = readExtraInfo(info, Channel.ExtraInfoKey.AdvertiseLocalName);
      if (id == null)
        id = channelInfo;
    } else
      id = channelInfo;
    // The display name is tried in this order: node name, Bluetooth alias, the advertised name
    // (BLE only), the normalized model, and finally a fixed generic label.
    String name = readExtraInfo(info, Channel.ExtraInfoKey.NodeName);
    if (name == null)
      name = readExtraInfo(info, Channel.ExtraInfoKey.BluetoothAlias);
    if (name == null)
      name = channelType.equals("ble") ? readExtraInfo(info, Channel.ExtraInfoKey.AdvertiseLocalName) : null;
    if (name == null)
      if (model.length() == 0)
        name = "Brother printer";
      else
        name = model;
    return MapUtils.mapOf(
      new Pair<>("id", channelType + ":" + id),
      new Pair<>("model", model),
      new Pair<>("name", name),
      new Pair<>("channel", channelType),
      new Pair<>("address", channelInfo)
    );
  }

  /** Returns the value only when it is present and not empty. */
  public static String readExtraInfo(final HashMap map, final Channel.ExtraInfoKey key) {
    if (map != null) {
      final String value = (String) map.get(key);
      if (value != null && value.length() > 0)
        return value;
    }
    return null;
  }

  /**
   * Returns null when the status reports no fault (case 1) or when the code is null. Otherwise it
   * maps the fault to a code and message, sometimes with a detail tag. Unmapped codes become
   * "unknown" with the code in the message.
   */
  public static ErrorDetails statusErrorToFailure(final PrinterStatus.ErrorCode code) {
    switch (code == null ? -1 : BrotherWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$PrinterStatus$ErrorCode[code.ordinal()]) {
      case -1:
      case 1:
        return null;
      case 2:
        return new ErrorDetails("no_media", "the printer is out of tape or labels", null);
      case 3:
        return new ErrorDetails("cover_open", "the cover is open", null);
      case 4:
        return new ErrorDetails("busy", "the printer is busy", null);
      case 5:
        return new ErrorDetails("unknown", "paper jam", "jam");
      case 6:
        return new ErrorDetails("battery_low", "battery empty", null);
      case 7:
        return new ErrorDetails("battery_low", "battery fault", "battery_fault");
      case 8:
        return new ErrorDetails("no_media", "no tube cassette detected", "tube");
      case 9:
      case 10:
        return new ErrorDetails("unknown", "wrong power adapter", "adapter");
      case 11:
        return new ErrorDetails("busy", "the motor is slowing down to cool", "cooling");
      case 12:
        return new ErrorDetails("unknown", "incompatible accessory attached", "accessory");
      default:
        return new ErrorDetails("unknown", "printer reports an error (" + code + ")", null);
    }
  }

  /**
   * Only the first device seen for an id is appended to `order`, so the list keeps discovery order
   * and has no duplicates. A later device with the same id still replaces the stored map. A
   * missing or non-string id is ignored.
   */
  public static void addDiscoveredDevice(final ConcurrentHashMap<String, Map> devices, final List<String> order, final Map device) {
    final Object rawId = device != null ? device.get("id") : null;
    final String id = rawId instanceof String its ? its : null;
    if (id != null && devices.put(id, device) == null)
      order.add(id);
  }

  /**
   * A null code, case 1 or case 2 means the search gave no error and returns null. The permission
   * and switched-off cases depend on the channel: wifi reports offline, while the Bluetooth
   * channels report a Bluetooth problem.
   */
  public static ErrorDetails searchErrorToFailure(final PrinterSearchError.ErrorCode code, final String channel) {
    switch (code == null ? -1 : BrotherWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$PrinterSearchError$ErrorCode[code.ordinal()]) {
      case -1:
      case 1:
      case 2:
        return null;
      case 3:
        return new ErrorDetails("busy", "a " + channel + " search is already running", null);
      case 4:
        return new ErrorDetails("permission", channel.concat(" search not permitted"), !channel.equals("wifi") ? "bluetooth" : null);
      case 5:
        return channel.equals("wifi")
            ? new ErrorDetails("offline", "Wi-Fi is off or not connected", "wifi")
            : new ErrorDetails("bluetooth_off", "Bluetooth is turned off", null);
      case 6:
        return new ErrorDetails("unsupported_model", channel.concat(" is not supported on this device"), null);
      case 7:
        return new ErrorDetails("offline", channel.concat(" search could not talk to the network"), channel);
      default:
        return new ErrorDetails("unknown", channel + " search failed (" + code + ")", null);
    }
  }

  /**
   * Builds a status-shaped map for a failed request, with the request's model string and null
   * battery and media, so the caller can read failures and successes the same way. The error must
   * be non-null.
   */
  public static Map buildErrorStatus(final PrinterRequest request, final ErrorDetails error) {
    return MapUtils.mapOf(
      new Pair<>("model", request.model),
      new Pair<>("battery", null),
      new Pair<>("media", null),
      new Pair<>("error", error.toMap())
    );
  }

  /**
   * The model is the reported enum name with underscores turned back into hyphens, or the
   * normalized fallback if no model was reported.
   */
  public static Map buildStatusMap(final PrinterStatus status, final String fallbackModel) {
    String model = status.getModel() != null ? status.getModel().name().replace('_', '-') : ModelNames.normalize(fallbackModel);
    var battery = status.getBatteryStatus();
    // A battery level is given only when a battery is mounted and reports a charge maximum above
    // 0, which also avoids dividing by zero. For example, current 3 and max 4 gives round(0.75 ×
    // 100), which is 75.
    final Integer batteryLevel = battery != null
        && battery.getBatteryMounted() == PrinterBatteryStatus.Ternary.Yes
        && battery.getChargeLevel() != null
        && battery.getChargeLevel().getMax() > 0
          ? (Integer) (int) Math.round((double) battery.getChargeLevel().getCurrent() / battery.getChargeLevel().getMax() * 100)
          : null;
    var media = status.getMediaInfo();
    final Map mediaMap;
    if (media == null)
      mediaMap = null;
    else {
      final MediaInfo.MediaType mediaType = media.getMediaType();
      final int width = media.getWidth_mm();
      final boolean heightInfinite = media.isHeightInfinite();
      String family = "roll";
      // The family defaults to "roll". Listed types give "tape" (case 12 keeps "roll") or
      // "diecut". For unlisted types the size decides: a positive width with a finite positive
      // height gives "diecut", and a width of 0 or less gives "unknown".
      switch (mediaType == null ? -1 : BrotherWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[mediaType.ordinal()]) {
        case 1, 2, 3, 4, 5, 6, 9, 10, 11 -> family = "tape";
        case 12 -> {
        }
        case 13 -> family = "diecut";
        default -> {
          if (width > 0) {
            if (!heightInfinite && media.getHeight_mm() > 0)
              family = "diecut";
          } else
            family = "unknown";
        }
      }
      final int nameKind = mediaType == null ? -1 : MediaTypeWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[mediaType.ordinal()];
      final String type = nameKind == -1 ? "Unknown" : nameKind == 1 ? "QLInfinite" : nameKind == 2 ? "QLDieCut" : mediaType.name();
      mediaMap = MapUtils.mapOf(
        new Pair<>("family", family),
        new Pair<>("widthMm", (Integer) width),
        new Pair<>("heightMm", (Integer) (heightInfinite ? 0 : media.getHeight_mm())),
        new Pair<>("type", type),
        new Pair<>("background", Optional.ofNullable(media.getBackgroundColor()).map(it -> it.name()).filter(it -> !it.equals("Unknown") && !it.equals("Incompatible")).orElse(null)),
        new Pair<>("ink", Optional.ofNullable(media.getInkColor()).map(it -> it.name()).filter(it -> !it.equals("Unknown") && !it.equals("Incompatible")).orElse(null))
      );
    }
    final ErrorDetails error = statusErrorToFailure(status.getErrorCode());
    return MapUtils.mapOf(
      new Pair<>("model", model),
      new Pair<>("battery", batteryLevel),
      new Pair<>("media", mediaMap),
      new Pair<>("error", error != null ? error.toMap() : null)
    );
  }

  /**
   * Returns either `Pair(OpenedPrinter, PrinterStatus)` or a `FailedResult`. It takes the cached
   * idle connection out under the lock, so no other caller can take it too. It keeps that
   * connection only if its id matches and the token has not been cancelled, and otherwise closes
   * it. A reused connection whose status read fails is closed and reopened once before giving up.
   */
  public final Serializable connectAndGetStatus(final ReactApplicationContext application, final PrinterRequest request, final CancellationToken token) {
    // Only wifi connections are opened without reuse. Every other channel passes true to `runJob`.
    final boolean reuse = !request.channel.equals("wifi");
    final String id = request.channel + ":" + request.address;
    final BrotherPrintJobManager manager = this.jobManager;
    OpenedPrinter idle;
    synchronized (manager.lock) {
      idle = manager.cachedPrinter;
      manager.cachedPrinter = null;
    }
    // try to adopt the idle connection to the same printer before opening a new one
    Object opened = null;
    boolean adoptedIdle = false;
    if (idle != null) {
      if (idle.id.equals(id)) {
        synchronized (manager.lock) {
          // Recording the printer on the token under the same lock that guards the cache means the
          // cancellation check and the assignment happen together.
          if (!token.cancelled.get()) {
            token.printer = idle;
            adoptedIdle = true;
          }
        }
        if (adoptedIdle)
          opened = new Pair<>(idle, Boolean.TRUE);
      }
      if (!adoptedIdle)
        manager.closeJob(idle);
    }
    if (!adoptedIdle) {
      // A fresh open runs through `runJob` with the token, and is marked FALSE so the
      // stale-connection retry below is skipped for it.
      opened = manager.runJob(token, reuse, () -> openPrinterChannel(application, request));
      if (!(opened instanceof FailedResult))
        opened = new Pair<>((OpenedPrinter) opened, Boolean.FALSE);
    }
    // A cancelled or failed open, as reported by `runJob`, ends the request here without reading
    // any status.
    final Throwable openError = ResultUtils.exceptionOrNull(opened);
    if (openError != null)
      return new FailedResult(openError);
    final Pair pair = (Pair) opened;
    OpenedPrinter printer = (OpenedPrinter) pair.component1();
    final boolean reused = (Boolean) pair.component2();
    GetStatusResult info = printer.driver.getPrinterStatus();
    // The retry happens only for an adopted connection and only if the token is still live. The
    // token's printer is cleared first, but only if it still points at this printer, so a newer
    // assignment is not lost.
    if (reused) {
      final boolean error = info.getError().getCode() != GetStatusError.ErrorCode.NoError || info.getPrinterStatus() == null;
      // a reused connection may have gone stale; reopen it once
      if (error && !token.cancelled.get()) {
        synchronized (jobManager.lock) {
          if (token.printer == printer)
            token.printer = null;
        }
        jobManager.closeJob(printer);
        // The reopened result is cast directly to `OpenedPrinter`. Unlike the first open, it is
        // not wrapped in a `Pair`.
        final Object reopened = jobManager.runJob(token, reuse, () -> openPrinterChannel(application, request));
        final Throwable reopenError = ResultUtils.exceptionOrNull(reopened);
        if (reopenError != null)
          return new FailedResult(reopenError);
        printer = (OpenedPrinter) reopened;
        info = printer.driver.getPrinterStatus();
      }
    }
    final PrinterStatus status = info.getPrinterStatus();
    if (info.getError().getCode() == GetStatusError.ErrorCode.NoError && info.getPrinterStatus() != null && status != null)
      return new Pair<>(printer, status);
    // On a failed status read, the token stops referring to the printer and the connection is
    // closed before the error is mapped: case 1 becomes not_found, case 2 a timeout on this
    // channel, and anything else "unknown" with the code.
    synchronized (jobManager.lock) {
      if (token.printer == printer)
        token.printer = null;
    }
    jobManager.closeJob(printer);
    final GetStatusError.ErrorCode code = info.getError().getCode();
    final int kind = code == null ? -1 : BrotherWhenMappings.$SwitchMap$com$brother$sdk$lmprinter$GetStatusError$ErrorCode[code.ordinal()];
    final ErrorDetails details = kind == 1
        ? new ErrorDetails("not_found", "the printer did not answer a status request", null)
        : kind == 2
          ? new ErrorDetails("offline", "status request timed out", request.channel)
          : new ErrorDetails("unknown", "status request failed (" + code + ")", null);
    return new FailedResult(new DetailedException(details));
  }
}
