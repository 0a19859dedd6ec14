// Stand-in for the label-printer SDK (lmprinter), which no registry serves: runs the SDK's own
// network and BLE search modules.
package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.function.Consumer;

public class PrinterSearcher {
    public static PrinterSearchResult startNetworkSearch(Context context, NetworkSearchOption option,
                                                         Consumer<Channel> callback) {
        ArrayList<Channel> found = new ArrayList<>();
        PrinterSearchError.ErrorCode code = new PrinterSearcherModuleNetwork(option, callback).startSearch(found);
        return new PrinterSearchResult(found, code);
    }

    public static PrinterSearchResult startBLESearch(Context context, BLESearchOption option,
                                                     Consumer<Channel> callback) {
        ArrayList<Channel> found = new ArrayList<>();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            return new PrinterSearchResult(found, PrinterSearchError.ErrorCode.InterfaceUnsupported);
        }
        PrinterSearchError.ErrorCode code = new PrinterSearcherModuleBLE(context, adapter,
                option.searchDurationSecond, callback).startSearch(found);
        return new PrinterSearchResult(found, code);
    }
}
