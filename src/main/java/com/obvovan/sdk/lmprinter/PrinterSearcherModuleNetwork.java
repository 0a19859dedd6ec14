/*
 * Finds printers on the local network. A discovery pass yields device entries, and entries with
 * duplicate IPs are dropped. Each remaining address is queried for printer details, which become a
 * Wi-Fi Channel if the reported model matches a PrinterModel. startSearch runs discovery and the
 * queries on a background thread while the calling thread waits on a one-shot latch until the
 * search duration passes or cancelSearch releases it. The _isFinish flag, shared under this
 * object's monitor, stops the background thread from adding channels or calling the callback once
 * the wait has ended; startSearchByIP skips discovery and queries one address synchronously.
 */
package com.obvovan.sdk.lmprinter;

import androidx.annotation.NonNull;

import com.obvovan.ptouch.sdk.NetPrinter;
import com.obvovan.ptouch.sdk.Printer;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.brother.adev.devicefinder.lib.DevSet;
import jp.co.brother.adev.devicefinder.lib.DeviceFinder;

public class PrinterSearcherModuleNetwork
{
    private final Consumer<Channel> _callback; // コンストラクターからセット
    /**
     * Set once under the monitor and not cleared, so a second startSearch on the same instance
     * returns AlreadySearching; startSearchByIP does not check it.
     */
    private boolean _isSearch = false;
    /**
     * Becomes true when startSearch stops waiting, whether on timeout, cancel or interruption; the
     * background thread checks it under the same monitor before touching the output list.
     */
    private boolean _isFinish = false;
    final CountDownLatch _countDownLatch = new CountDownLatch(1);
    private final NetworkSearchOption _option;

    public PrinterSearcherModuleNetwork(NetworkSearchOption option,
                                        Consumer<Channel> callback)
    {
        this._option = option;
        this._callback = callback;
    }

    /**
     * 該当IPで動作するプリンターと通信を行ってプリンター情報の取得を実行
     *
     * @param address プリンターのIPアドレス
     */
    private SimpleEntry<PrinterSearchError.ErrorCode, Channel> createChannel(String address)
    {
        Printer printer = new Printer();
        V3PrinterService stub = new V3PrinterService(printer);
        NetPrinter netPrinter = stub.getNetPrinterInfo(address);

        // ネットワークエラーチェック
        String modelNameStr = netPrinter.modelName;
        // An empty model name is taken as a failed query and reported as CommunicationError.
        if ("".equals(modelNameStr))
        {
            return new SimpleEntry<>(PrinterSearchError.ErrorCode.CommunicationError, null);
        }

        // モデル名チェック
        modelNameStr = netPrinter.modelName.trim().replace("-", "_");
        // The name is normalised for matching only: surrounding spaces are trimmed and hyphens
        // turned into underscores, so " X-12 " becomes "X_12". Models are tried in declaration
        // order and the first whose shortened name is a substring wins, so a shorter name declared
        // earlier can claim a longer reported one.
        for (PrinterModel model : PrinterModel.values())
        {
            if (modelNameStr.contains(modelNameWithoutResolution(model)))
            {
                HashMap<Channel.ExtraInfoKey, String> extras = new HashMap<>();
                // extras内で使うモデル名は対象プリンターの"Brother "を除いたフォーマット
                extras.put(Channel.ExtraInfoKey.ModelName, modelNameForModel(netPrinter.modelName));

                extras.put(Channel.ExtraInfoKey.IpAddress, address);
                // Optional fields are added only when present and non-empty, so readers of the
                // extras must treat these keys as possibly absent.
                if(null != netPrinter.macAddress && !"".equals(netPrinter.macAddress))
                    extras.put(Channel.ExtraInfoKey.MACAddress, netPrinter.macAddress);
                if(null != netPrinter.serNo && !"".equals(netPrinter.serNo))
                    extras.put(Channel.ExtraInfoKey.SerialNumber, netPrinter.serNo);
                if(null != netPrinter.nodeName && !"".equals(netPrinter.nodeName))
                    extras.put(Channel.ExtraInfoKey.NodeName, netPrinter.nodeName);
                if(null != netPrinter.location && !"".equals(netPrinter.location))
                    extras.put(Channel.ExtraInfoKey.Location, netPrinter.location);
                if(null != netPrinter.isPhoenixSupport && !"".equals(netPrinter.isPhoenixSupport))
                    extras.put(Channel.ExtraInfoKey.IsSecureConnectionSupported, netPrinter.isPhoenixSupport);
                if(null != netPrinter.isCommandSecurityEnabled && !"".equals(netPrinter.isCommandSecurityEnabled))
                    extras.put(Channel.ExtraInfoKey.isCommandSecurityEnabled, netPrinter.isCommandSecurityEnabled);

                Channel newChannel = Channel.newWifiChannel(address, extras);
                return new SimpleEntry<>(PrinterSearchError.ErrorCode.NoError, newChannel);
            }
        }

        // 該当プリンターが存在しない場合
        return new SimpleEntry<>(PrinterSearchError.ErrorCode.CommunicationError, null);
    }

    /**
     * DevSetは重複ありのため重複を消す
     */
    private static Vector<DevSet> getUniqueDevSet(boolean wifiDirectMode)
    {
        DeviceFinder finder = new DeviceFinder();
        Vector<DevSet> vector = finder.discoverDevice(wifiDirectMode);
        Vector<DevSet> vector2 = new Vector<>();
        // Keeps the first entry for each IP and preserves discovery order, so IPs A, B, A give A,
        // B; the nested scan makes the cost quadratic in the number of entries.
        for(int i=0; i<vector.size(); i++) {
            DevSet value = vector.get(i);
            boolean equ = false;
            for(int j=0; j<vector2.size(); j++) {
                DevSet prev = vector2.get(j);
                String a = prev.getIp();
                String b = value.getIp();

                // 比較
                if( a.equals(b) ) {
                    equ = true;
                    break;
                }
            }
            if( !equ ) {
                vector2.add(value);
            }
        }
        return vector2;
    }

    private static String modelNameForModel(String modelName) {
        // Removes the first occurrence of the literal prefix and keeps the text around it; a name
        // without the prefix is returned as is.
        String pattern = "Brother (.*)";
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(modelName);
        if (matcher.find()) {
            return matcher.replaceFirst("$1");
        } else {
            return modelName;
        }
    }

    private String modelNameWithoutResolution(PrinterModel model)
    {
        // An enum name with exactly three underscore-separated parts loses its last part, so A_B_C
        // yields A_B; names with any other number of parts are used whole.
        String[] splited = model.name().split("_");
        if(splited.length == 3) {
            CharSequence[] expected = Arrays.copyOfRange(splited, 0, splited.length - 1);
            StringBuilder builder = new StringBuilder();
            if (expected.length > 0) {
                builder.append(expected[0]);
                for(int i=1; i<expected.length; i++) {
                    builder.append("_").append(expected[i]);
                }
            }
            return builder.toString();
        } else {
            return model.name();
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
            if (_isSearch)
            {
                return PrinterSearchError.ErrorCode.AlreadySearching;
            }
            else
            {
                _isSearch = true;
            }
        }

        // Discovery and the per-address queries can outlast the search window, so they run on
        // their own thread. That thread is not joined and may keep querying after startSearch
        // returns.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // 重複を除いたDevSetのIPアドレスごとにプリンター情報を取得し、
                // 見つかったチャンネルを出力リストに追加する
                final Vector<DevSet> vector2 = getUniqueDevSet(_option.isTethering());
                DeviceFinder finder = new DeviceFinder();
                for (int i = 0; i < vector2.size(); i++) {
                    final DevSet value = vector2.get(i);
                    final String ipAddress = value.getIp();
                    SimpleEntry<PrinterSearchError.ErrorCode, Channel> resultEntry = createChannel(ipAddress);
                    final PrinterSearchError.ErrorCode result = resultEntry.getKey();
                    if (result == PrinterSearchError.ErrorCode.NoError)
                    {
                        final Channel newChannel = resultEntry.getValue();
                        // Locking on the outer instance pairs with the finally block below, so
                        // once _isFinish is set no more channels are added or reported. The
                        // callback runs on this background thread while holding the monitor and is
                        // called without a null check.
                        synchronized (PrinterSearcherModuleNetwork.this) {
                            if (!_isFinish) {
                                outputFoundChannels.add(newChannel);
                                _callback.accept(newChannel);
                            }
                        }
                    }
                }
            }
        });
        th.start();

        // searchDurationSecond経過まで待機し、countDown() 発生時は cancel
        boolean canceled = false;
        try
        {
            // The duration is truncated to whole milliseconds, so 2.5 s waits 2500 ms; a true
            // result means cancelSearch released the latch.
            canceled = _countDownLatch.await((int) (_option.getSearchDurationSecond() * 1000), TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            return PrinterSearchError.ErrorCode.UnknownError;
        }
        finally
        {
            // Runs on every exit path, including interruption, so late results are dropped even
            // when UnknownError is returned.
            synchronized (this)
            {
                _isFinish = true;
            }
        }

        if (canceled)
        {
            return PrinterSearchError.ErrorCode.Canceled;
        }
        return PrinterSearchError.ErrorCode.NoError;
    }


    /**
     * Synchronous single-address lookup with no discovery thread, latch or callback. The list is
     * appended to only on NoError, and the code from createChannel is returned unchanged.
     */
    public PrinterSearchError.ErrorCode startSearchByIP(String ip, @NonNull ArrayList<Channel> outputFoundChannels) {
        SimpleEntry<PrinterSearchError.ErrorCode, Channel> resultEntry = createChannel(ip);
        final PrinterSearchError.ErrorCode result = resultEntry.getKey();

        if (result == PrinterSearchError.ErrorCode.NoError) {
            final Channel newChannel = resultEntry.getValue();
            outputFoundChannels.add(newChannel);
        }
        return result;
    }

}
