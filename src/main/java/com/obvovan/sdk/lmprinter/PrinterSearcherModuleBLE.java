/*
 * Scans Bluetooth LE advertisements that carry a fixed service UUID, for a set time, and turns
 * each newly seen device that advertises a local name into a Bluetooth LE Channel. startSearch
 * blocks the calling thread on a one-shot latch while the platform scanner delivers results to an
 * inner callback. The timeout or cancelSearch releases the latch, after which the scan is stopped
 * and the returned code tells which of the two happened. Found channels are appended to the
 * caller's list and, when a callback was given, also passed to it as they arrive.
 */
package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PrinterSearcherModuleBLE
{
    @NonNull
    private final Context _context;
    /**
     * Search length in seconds; it is truncated to whole milliseconds when waiting, so 1.5 waits
     * 1500 ms and 0.0004 waits 0.
     */
    private final double _durationSecond;
    @Nullable
    private final BluetoothAdapter _bluetoothAdapter;
    @Nullable
    private final Consumer<Channel> _callback;
    /**
     * Guarded by this object's monitor in startSearch; it is set on the first call and not cleared
     * here, so each instance runs at most one search and later calls get AlreadySearching.
     */
    private boolean _isSearch = false;
    /**
     * One-shot latch with count 1: cancelSearch drops it to zero and it never rises again, so a
     * cancel made before startSearch makes the wait return at once with Canceled.
     */
    final CountDownLatch _countDownLatch = new CountDownLatch(1);
    private static final String SUPPORTED_SERVICE = "A76EB9E0-F3AC-4990-84CF-3A94D2426B2B";

    public PrinterSearcherModuleBLE(@NonNull Context context,
                                    @Nullable BluetoothAdapter bluetoothAdapter,
                                    double durationSecond,
                                    @Nullable Consumer<Channel> callback)
    {
        this._context = context;
        this._bluetoothAdapter = bluetoothAdapter;
        this._durationSecond = durationSecond;
        this._callback = callback;
    }

    private List<ScanFilter> getScanFilter()
    {
        // Only advertisements carrying this service UUID reach the callback, so the filtering is
        // done by the platform scanner rather than in onScanResult.
        ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(SUPPORTED_SERVICE)).build();

        return Arrays.asList(scanFilter);
    }

    private ScanSettings getScanSettings()
    {
        // Low-latency mode scans continuously, which uses more power but finds devices quickly
        // within a short search window.
        return new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }

    private String modelNameforLocalName(@NonNull String localNmae)
    {
        // Strips a trailing four-digit suffix and one optional underscore before it: "AB_1234"
        // gives "AB" and "AB1234" gives "AB", while "1234" alone leaves no character for the group
        // and is returned unchanged; the kept part must end in a non-underscore character.
        String RegexPattern = "(.*[^_])_?[0-9]{4}$";
        Pattern pattern = Pattern.compile(RegexPattern);
        Matcher matcher = pattern.matcher(localNmae);

        if(matcher.find())
        {
            return matcher.replaceFirst("$1");
        }
        else
        {
            return localNmae;
        }
    }

    public void cancelSearch()
    {
        _countDownLatch.countDown();
    }

    @NonNull
    public PrinterSearchError.ErrorCode startSearch(@NonNull ArrayList<Channel> outputFoundChannels)
    {
        synchronized (this)
        {
            if(_isSearch)
            {
                return PrinterSearchError.ErrorCode.AlreadySearching;
            }
            else
            {
                _isSearch = true;
            }
        }

        final ArrayList<BluetoothDevice> foundDevice = new ArrayList<>();

        // A missing adapter and a null scanner, which the platform returns when Bluetooth is off,
        // both lead to InterfaceInactive before any scan starts.
        BluetoothLeScanner bluetoothLeScanner = _bluetoothAdapter == null ? null : _bluetoothAdapter.getBluetoothLeScanner();

        if(bluetoothLeScanner == null)
        {
            return PrinterSearchError.ErrorCode.InterfaceInactive;
        }


        ScanCallback scanCallback = new ScanCallback()
        {
            @Override
            public void onBatchScanResults(List<ScanResult> results)
            {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode)
            {
                super.onScanFailed(errorCode);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onScanResult(int callbackType, @NonNull ScanResult result)
            {
                super.onScanResult(callbackType, result);
                BluetoothDevice device = result.getDevice();

                // Results repeat for each advertisement. The device is recorded before the name
                // check, so a device whose first result has no name is skipped for the rest of the
                // scan.
                if(foundDevice.contains(device))
                {
                    return;
                }
                foundDevice.add(device);

                ScanRecord scanRecord = result.getScanRecord();
                if(scanRecord == null || scanRecord.getDeviceName() == null)
                {
                    return;
                }

                HashMap<Channel.ExtraInfoKey, String> extras = new HashMap<>();
                extras.put(Channel.ExtraInfoKey.ModelName, modelNameforLocalName(scanRecord.getDeviceName()));
                // getAlias needs API 30 (R), so older systems omit the BluetoothAlias extra.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    extras.put(Channel.ExtraInfoKey.BluetoothAlias, device.getAlias());
                }
                extras.put(Channel.ExtraInfoKey.AdvertiseLocalName, scanRecord.getDeviceName());

                // The channel is identified by the full advertised local name, not by the
                // shortened model name stored in the extras.
                Channel newChannel = Channel.newBluetoothLowEnergyChannel(scanRecord.getDeviceName(), _context, _bluetoothAdapter, extras);
                outputFoundChannels.add(newChannel);

                if(_callback != null)
                {
                    _callback.accept(newChannel);
                }
            }
        };
        bluetoothLeScanner.startScan(getScanFilter(), getScanSettings(), scanCallback);

        boolean canceled;
        try
        {
            // await returns true only if the latch reached zero before the timeout, and that is
            // what separates Canceled from NoError below.
            canceled = _countDownLatch.await((int)(_durationSecond * 1000), TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            // The scan is also stopped on interruption, so scanning does not continue after this
            // method returns with UnknownError.
            bluetoothLeScanner.stopScan(scanCallback);
            return PrinterSearchError.ErrorCode.UnknownError;
        }

        bluetoothLeScanner.stopScan(scanCallback);

        if(canceled)
        {
            return PrinterSearchError.ErrorCode.Canceled;
        }
        return PrinterSearchError.ErrorCode.NoError;
    }


}
