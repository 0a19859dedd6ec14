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
    public final int kind;
    public final BrotherPrintModule module;

    public BrotherPrinterHandler(BrotherPrintModule module, int kind) {
        this.kind = kind;
        this.module = module;
    }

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
                // For progress, a and b are the done and total counts.
                int done = ((Number) a).intValue();
                int total = ((Number) b).intValue();
                pairArr = new Pair[]{new Pair("done", Integer.valueOf(done)), new Pair("total", Integer.valueOf(total))};
                module.sendEvent("onPrintProgress", MapsKt.mapOf(pairArr));
                return success;

            case 1:
                Object[] args = (Object[]) a;
                Promise promise = (Promise) b;
                // getClass makes a null argument array or promise fail at once with
                // NullPointerException.
                args.getClass();
                promise.getClass();

                BrotherSearchOptions config = (BrotherSearchOptions) args[0];
                BrotherPrintModule mod = this.module;
                ReactApplicationContext ctx = mod.getReactContext();

                if (ctx != null) {
                    // With no options given, network and bluetooth are on, BLE follows bluetooth,
                    // and the timeout is 8000 ms.
                    boolean wifi = true;
                    if (config != null) {
                        wifi = config.getNetwork();
                    }
                    boolean network = wifi;
                    boolean bluetooth = true;
                    if (config != null) {
                        bluetooth = config.getBluetooth();
                    }
                    boolean bt = bluetooth;
                    // BLE follows the bluetooth setting unless it is given explicitly.
                    boolean ble = bt;
                    if (config != null) {
                        Boolean bleConfig = config.getBle();
                        if (bleConfig != null) {
                            ble = bleConfig;
                        }
                    }
                    boolean bleFlag = ble;
                    int timeout = 8000;
                    if (config != null) {
                        timeout = config.getTimeoutMs();
                    }
                    int ms = timeout;

                    boolean needsBle;
                    // The first permission flag is set when bluetooth or BLE is wanted. The second
                    // follows the BLE flag alone.
                    if (bt || bleFlag) {
                        needsBle = true;
                    } else {
                        needsBle = false;
                    }

                    boolean needsWifi = bleFlag;
                    PrinterSearchCallback cb = new PrinterSearchCallback(mod, ctx, network, bt, bleFlag, ms, promise);
                    BrotherPrintModule.withPermissions(mod, needsBle, needsWifi, cb);
                    return success;
                }

                // Search rejects the promise when there is no context. Status and print instead
                // resolve with an error result.
                promise.reject("unknown", "no Android context yet", null);
                return success;

            case 2:
                Object[] args2 = (Object[]) a;
                Promise promise2 = (Promise) b;
                args2.getClass();
                promise2.getClass();
                BrotherPrinterRecord printerRec = (BrotherPrinterRecord) args2[0];
                ReactApplicationContext ctx2 = module.getReactContext();

                String ch = printerRec.getChannel();
                String addr = printerRec.getAddress();
                String mdl = printerRec.getModel();

                // A record is usable only with a non-null channel, a non-empty address and a
                // channel of wifi, bluetooth or ble. A missing model becomes an empty string.
                boolean valid = false;
                if (ch != null && addr != null) {
                    if (!addr.isEmpty()) {
                        String[] channels = new String[]{"wifi", "bluetooth", "ble"};
                        if (ArraysKt.asList(channels).contains(ch)) {
                            valid = true;
                        }
                    }
                }

                if (valid) {
                    if (mdl == null) {
                        mdl = empty;
                    }
                    request = new PrinterTarget(ch, addr, mdl, false);
                }

                Pair getStatusPairs[];
                if (ctx2 != null && request != null) {
                    String reqCh = request.channel;
                    boolean needsBle2 = false;
                    // Any channel other than wifi sets the first permission flag, and only ble
                    // sets the second.
                    if (!reqCh.equals("wifi")) {
                        needsBle2 = true;
                    }
                    boolean needsWifi2 = false;
                    if (reqCh.equals("ble")) {
                        needsWifi2 = true;
                    }
                    PrinterStatusCallback statusCb = new PrinterStatusCallback(module, ctx2, request, promise2);
                    BrotherPrintModule.withPermissions(module, needsBle2, needsWifi2, statusCb);
                    return success;
                }

                // A missing context or an unusable record both resolve, not reject, with model,
                // null battery, null media and a not_found error.
                String fallbackModel = printerRec.getModel();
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
                Object rawRecord = args3[0];
                Object rawOptions = args3[1];
                BrotherPrinterRecord record = (BrotherPrinterRecord) rawRecord;
                BrotherPrintJobOptions options = (BrotherPrintJobOptions) rawOptions;

                BrotherPrintModule mod2 = this.module;
                ReactApplicationContext ctxFld3 = mod2.getReactContext();

                String ch3 = record.getChannel();
                String addr3 = record.getAddress();
                String mdl3 = record.getModel();

                boolean valid3 = false;
                if (ch3 != null && addr3 != null) {
                    if (!addr3.isEmpty()) {
                        String[] chs = new String[]{"wifi", "bluetooth", "ble"};
                        if (ArraysKt.asList(chs).contains(ch3)) {
                            valid3 = true;
                        }
                    }
                }

                PrinterTarget pr3 = null;
                if (valid3) {
                    if (mdl3 == null) {
                        mdl3 = empty;
                    }
                    pr3 = new PrinterTarget(ch3, addr3, mdl3, false);
                }

                Pair printPairs[];
                if (ctxFld3 != null && pr3 != null) {
                    String reqCh3 = pr3.channel;
                    boolean needBt3 = false;
                    if (!reqCh3.equals("wifi")) {
                        needBt3 = true;
                    }
                    boolean needWifi3 = reqCh3.equals("ble");

                    // Once the record is usable and a context exists, the options in args3[1] are
                    // read without a null check, so they must be present.
                    int copies = options.getCopies();
                    boolean autoCut = options.getAutoCut();
                    boolean halfCut = options.getHalfCut();
                    boolean chain = options.getChainPrint();
                    boolean hiRes = options.getHighResolution();
                    boolean oneCall = options.getOneCall();

                    PrintOptions printOpts = new PrintOptions(copies, autoCut, halfCut, chain, hiRes, oneCall);
                    PrintJobCallback printCb = new PrintJobCallback(mod2, ctxFld3, pr3, options, printOpts, promise3);
                    BrotherPrintModule.withPermissions(mod2, needBt3, needWifi3, printCb);
                    return success;
                }

                // The print fallback resolves with ok false, printed 0 and a not_found error,
                // whether the context or the record was missing.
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
