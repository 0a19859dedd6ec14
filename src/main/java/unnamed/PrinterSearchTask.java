/*
 * Runs one printer discovery pass: a network search when built by the first constructor, a BLE
 * search when built by the second. Found printers are added to the shared found map and order list
 * through BrotherPrinterHelper.addFound and through a PrinterSearchCallback built with those same
 * collections. Problems are appended to failures as PrinterFailure entries, so a caller can run
 * both modes and merge everything from the collections it passed in.
 */
package unnamed;

import com.obvovan.sdk.lmprinter.BLESearchOption;
import com.obvovan.sdk.lmprinter.Channel;
import com.obvovan.sdk.lmprinter.NetworkSearchOption;
import com.obvovan.sdk.lmprinter.PrinterSearchResult;
import com.obvovan.sdk.lmprinter.PrinterSearcher;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

public final class PrinterSearchTask implements Invokable {

    /**
     * Set to 0 by the first constructor and 1 by the second; invoke runs the BLE branch for any
     * value other than 0.
     */
    public final int mode;

    public final BrotherPrinterHelper helper;

    public final ReactApplicationContext context;

    /**
     * Shared with the PrinterSearchCallback and with addFound, so printers reported during the
     * search and those in the final result go into the same list.
     */
    public final List order;

    public final double timeoutSeconds;

    /**
     * Handed to both the callback and addFound, so the same map collects printers from the live
     * callback and from the returned channel list.
     */
    public final ConcurrentHashMap found;

    public final List failures;

    /**
     * Selects the network search (mode 0).
     */
    public PrinterSearchTask(double timeoutSeconds, ReactApplicationContext context,
      BrotherPrinterHelper helper, ConcurrentHashMap found, List order, List failures) {
        this.mode = 0;
        this.timeoutSeconds = timeoutSeconds;
        this.context = context;
        this.helper = helper;
        this.found = found;
        this.order = order;
        this.failures = failures;
    }

    /**
     * Same parameter types as the other constructor but in a different order; order holds the
     * printers' ids and failures the failures, as in the other.
     */
    public PrinterSearchTask(BrotherPrinterHelper
      helper, ReactApplicationContext context, List order,
      double timeoutSeconds, ConcurrentHashMap found, List failures) {
        this.mode = 1;
        this.helper = helper;
        this.context = context;
        this.order = order;
        this.timeoutSeconds = timeoutSeconds;
        this.found = found;
        this.failures = failures;
    }

    @Override
    public final Object invoke() {
        Unit result;
        switch (this.mode) {
        case 0:
            PrinterSearchResult wifiResult = PrinterSearcher.startNetworkSearch(this.context,
                new NetworkSearchOption(
                timeoutSeconds, false), new PrinterSearchCallback(helper, found,
                order, 1));

            // Register each printer the search returned
            Iterable<Channel> channels2 = wifiResult.getChannels();
            // A search that returns no channel list registers nothing here; any printers the
            // callback reported during the search are already recorded.
            if (channels2 != null) {
                for (Channel channel : channels2) {
                    BrotherPrinterHelper.addFound(found, order,
                        BrotherPrinterHelper.channelToMap(channel, "wifi"));
                }
            }

            // The search result's error code is converted for the "wifi" transport; a null
            // conversion means nothing is recorded, so a successful search adds no failure.
            PrinterFailure failure = BrotherPrinterHelper.searchErrorToFailure(
                wifiResult.getError().getCode(), "wifi");
            if (failure != null) failures.add(failure);
            result = Unit.INSTANCE;
            break;
        default:
            // As in mode 0, errors go to failures and printers to found and order
            PrinterFailure failure2 = BrotherPrinterHelper.checkBluetoothReady(this.context, true);
            if (failure2 != null) {
                failures.add(failure2);
            } else {
                PrinterSearchResult bleResult = PrinterSearcher.startBLESearch(this.context,
                    new BLESearchOption(timeoutSeconds), new PrinterSearchCallback(helper, found,
                    order, 0));

                // Register each printer the search returned
                Iterable<Channel> channels3 = bleResult.getChannels();
                if (channels3 != null) {
                    for (Channel channel : channels3) {
                        BrotherPrinterHelper.addFound(found, order,
                            BrotherPrinterHelper.channelToMap(channel, "ble"));
                    }
                }

                // The result's error is converted for the "ble" transport, the same way the
                // network branch does for "wifi".
                PrinterFailure failure3 = BrotherPrinterHelper.searchErrorToFailure(
                    bleResult.getError().getCode(), "ble");
                if (failure3 != null) failures.add(failure3);
            }
            // Both modes return Unit.INSTANCE; results come back only through the lists and
            // map passed in.
            result = Unit.INSTANCE;
            break;
        }
        return result;
    }
}
