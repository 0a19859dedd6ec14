/*
 * Dispatches calls from a Brother print module to one of four behaviours, chosen by the kind fixed
 * at construction. Those behaviours are forwarding print progress as an onPrintProgress event,
 * searching for printers, reading a printer's status, or running a print job. The three
 * promise-based branches follow one pattern: unpack args, and check that a React context exists
 * and, for status and print, that the printer record is usable. They then work out which Bluetooth
 * permissions apply and hand the promise, inside a callback, to
 * BrotherPrintModule.withPermissions. When the checks fail, search rejects while status and print
 * resolve with a not_found result map.
 */
package unnamed;

import com.facebook.react.bridge.ReactApplicationContext;

import expo.modules.brotherprint.BrotherPrintJobOptions;
import expo.modules.brotherprint.BrotherPrinterRecord;
import expo.modules.brotherprint.BrotherSearchOptions;

import java.util.LinkedHashMap;

import kotlin.Pair;
import expo.modules.kotlin.Promise;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

public final class BrotherPrinterHandler implements ProgressListener {
    /**
     * Fixed branch selector for invoke: 0 sends progress, 1 searches, 2 reads status, and any
     * other value prints.
     */
    public final int kind;
    public final BrotherPrintModule module;

    public BrotherPrinterHandler(BrotherPrintModule module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    /**
     * Always returns Unit; results reach the caller through the event or the promise. For kinds
     * other than 0, a is the argument array and b the promise.
     */
    @Override
    public final Object invoke(Object a, Object b) {
        Pair[] pairArr;
        PrinterTarget request = null;
        int kind = this.kind;
        BrotherPrintModule module = this.module;
        String empty = "";
        Unit success = Unit.INSTANCE;

        switch (kind) {
            case 0:
                // Both counts arrive as Numbers and are narrowed to int for the event map, e.g.
                // done=2, total=5 gives {done: 2, total: 5}.
                int done = ((Number) a).intValue();
                int total = ((Number) b).intValue();
                pairArr = new Pair[]{new Pair("done", Integer.valueOf(done)), new Pair("total", Integer.valueOf(total))};
                module.sendEvent("onPrintProgress", MapsKt.mapOf(pairArr));
                return success;

            case 1:
                Object[] args = (Object[]) a;
                Promise promise = (Promise) b;
                // Dereferencing both objects makes a null args or promise fail here with a
                // NullPointerException before any work starts.
                args.getClass();
                promise.getClass();

                BrotherSearchOptions options = (BrotherSearchOptions) args[0];
                ReactApplicationContext context = module.getReactContext();

                // Without a React context no search can start, so the promise is rejected below.
                if (context != null) {
                    boolean network = true;
                    if (options != null) {
                        network = options.getNetwork();
                    }
                    boolean bluetooth = true;
                    if (options != null) {
                        bluetooth = options.getBluetooth();
                    }
                    // BLE follows the bluetooth setting unless it is given explicitly.
                    boolean ble = bluetooth;
                    if (options != null) {
                        Boolean bleOption = options.getBle();
                        if (bleOption != null) {
                            ble = bleOption;
                        }
                    }
                    // 8000 ms applies only when no options object is passed; with options,
                    // getTimeoutMs decides.
                    int timeoutMs = 8000;
                    if (options != null) {
                        timeoutMs = options.getTimeoutMs();
                    }

                    // Connect permission is needed for classic Bluetooth or BLE, scan only for
                    // BLE. E.g. bluetooth=false with ble unset leaves ble false, so a network-only
                    // search asks for neither; bluetooth=false with ble=true asks for both.
                    boolean needConnect;
                    if (bluetooth || ble) {
                        needConnect = true;
                    } else {
                        needConnect = false;
                    }

                    boolean needScan = ble;
                    PrinterSearchCallback callback = new PrinterSearchCallback(module, context, network, bluetooth, ble, timeoutMs, promise);
                    BrotherPrintModule.withPermissions(module, needConnect, needScan, callback);
                    return success;
                }

                promise.reject("unknown", "no Android context yet", null);
                return success;

            case 2:
                Object[] args2 = (Object[]) a;
                Promise promise2 = (Promise) b;
                args2.getClass();
                promise2.getClass();
                BrotherPrinterRecord printer = (BrotherPrinterRecord) args2[0];
                ReactApplicationContext context2 = module.getReactContext();

                String channel = printer.getChannel();
                String address = printer.getAddress();
                String model = printer.getModel();

                // A record is usable only with a channel that is exactly wifi, bluetooth or ble
                // and a non-null, non-empty address; a missing model becomes an empty string.
                boolean valid = false;
                if (channel != null && address != null) {
                    if (!address.isEmpty()) {
                        String[] channels = new String[]{"wifi", "bluetooth", "ble"};
                        if (ArraysKt.asList(channels).contains(channel)) {
                            valid = true;
                        }
                    }
                }

                if (valid) {
                    if (model == null) {
                        model = empty;
                    }
                    request = new PrinterTarget(channel, address, model, false);
                }

                Pair getStatusPairs[];
                // Wi-Fi needs no Bluetooth permission, any other channel needs connect, and only
                // ble also needs scan; e.g. bluetooth gives connect without scan.
                if (context2 != null && request != null) {
                    String targetChannel = request.channel;
                    boolean needConnect2 = false;
                    if (!targetChannel.equals("wifi")) {
                        needConnect2 = true;
                    }
                    boolean needScan2 = false;
                    if (targetChannel.equals("ble")) {
                        needScan2 = true;
                    }
                    PrinterStatusCallback statusCallback = new PrinterStatusCallback(module, context2, request, promise2);
                    BrotherPrintModule.withPermissions(module, needConnect2, needScan2, statusCallback);
                    return success;
                }

                // Reached when the context is missing or the record is unusable; either way the
                // promise resolves, not rejects, with null battery and media and a not_found
                // error.
                String fallbackModel = printer.getModel();
                if (fallbackModel == null) {
                    fallbackModel = empty;
                }
                Pair errorEntry = new Pair("code", "not_found");
                Pair msgEntry = new Pair("message", "printer needs a channel ('wifi' | 'bluetooth' | 'ble') and an address");
                LinkedHashMap errorMap = MapsKt.linkedMapOf(errorEntry, msgEntry);

                Pair modelEntry = new Pair("model", fallbackModel);
                Pair batterySlot = new Pair("battery", null);
                Pair mediaSlot = new Pair("media", null);
                Pair errorSlot = new Pair("error", errorMap);
                getStatusPairs = new Pair[]{modelEntry, batterySlot, mediaSlot, errorSlot};

                promise2.resolve(MapsKt.mapOf(getStatusPairs));
                return success;

            default:
                Object[] args3 = (Object[]) a;
                Promise promise3 = (Promise) b;
                args3.getClass();
                promise3.getClass();
                // Index 0 holds the printer record and index 1 the job options.
                BrotherPrinterRecord record = (BrotherPrinterRecord) args3[0];
                BrotherPrintJobOptions jobOptions = (BrotherPrintJobOptions) args3[1];

                ReactApplicationContext context3 = module.getReactContext();

                String channel3 = record.getChannel();
                String address3 = record.getAddress();
                String model3 = record.getModel();

                boolean valid3 = false;
                if (channel3 != null && address3 != null) {
                    if (!address3.isEmpty()) {
                        String[] channels3 = new String[]{"wifi", "bluetooth", "ble"};
                        if (ArraysKt.asList(channels3).contains(channel3)) {
                            valid3 = true;
                        }
                    }
                }

                PrinterTarget target = null;
                if (valid3) {
                    if (model3 == null) {
                        model3 = empty;
                    }
                    target = new PrinterTarget(channel3, address3, model3, false);
                }

                Pair printPairs[];
                // Same record validation and permission rules as the status branch.
                if (context3 != null && target != null) {
                    String targetChannel3 = target.channel;
                    boolean needConnect3 = false;
                    if (!targetChannel3.equals("wifi")) {
                        needConnect3 = true;
                    }
                    boolean needScan3 = targetChannel3.equals("ble");

                    // Job settings are copied into a PrintOptions, and the original options object
                    // is passed to the callback as well.
                    int copies = jobOptions.getCopies();
                    boolean autoCut = jobOptions.getAutoCut();
                    boolean halfCut = jobOptions.getHalfCut();
                    boolean chainPrint = jobOptions.getChainPrint();
                    boolean highResolution = jobOptions.getHighResolution();
                    boolean oneCall = jobOptions.getOneCall();

                    PrintOptions printOptions = new PrintOptions(copies, autoCut, halfCut, chainPrint, highResolution, oneCall);
                    PrintJobCallback printCallback = new PrintJobCallback(module, context3, target, jobOptions, printOptions, promise3);
                    BrotherPrintModule.withPermissions(module, needConnect3, needScan3, printCallback);
                    return success;
                }

                // The failure result has the shape of a print result: ok false, printed 0 and a
                // not_found error, resolved rather than rejected.
                printPairs = new Pair[3];
                Pair okSlot = new Pair("ok", Boolean.FALSE);
                printPairs[0] = okSlot;
                Pair printedSlot = new Pair("printed", 0);
                printPairs[1] = printedSlot;
                Pair errCode = new Pair("code", "not_found");
                Pair errMsg = new Pair("message", "printer needs a channel and an address");
                LinkedHashMap errMap = MapsKt.linkedMapOf(errCode, errMsg);
                Pair errSlot = new Pair("error", errMap);
                printPairs[2] = errSlot;

                promise3.resolve(MapsKt.mapOf(printPairs));
                return success;
        }
    }
}
