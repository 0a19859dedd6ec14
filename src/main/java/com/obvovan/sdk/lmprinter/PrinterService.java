/*
 * Declares the operations a printer connection offers: session control, status and information
 * queries, and configuration reads and updates. It also covers printing from image files, bitmaps,
 * PDFs, templates with replacers, raw bytes or PRN files, and uploads of binary data or files with
 * progress callbacks. Information queries share RequestPrinterInfoResult typed by their payload,
 * printing returns PrintError, and uploads return Transfer.Result; getNetPrinterInfo takes an IP
 * address string and returns a NetPrinter.
 */
package com.obvovan.sdk.lmprinter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvovan.ptouch.sdk.BatteryInfo;
import com.obvovan.ptouch.sdk.NetPrinter;
import com.obvovan.ptouch.sdk.PtouchDeviceDependedDataHeader;
import com.obvovan.ptouch.sdk.PtouchTemplateInfo;
import com.obvovan.ptouch.sdk.RemoveTemplate;
import com.obvovan.sdk.lmprinter.setting.ITemplatePrintSettings;
import com.obvovan.sdk.lmprinter.setting.PrintSettings;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.Invokable;

interface PrinterService
{
    GetStatusResult getStatus();

    boolean startCommunication();

    boolean endCommunication();

    void cancel();

    RequestPrinterInfoResult<Integer> requestInternalModelFlag();

    RequestPrinterInfoResult<String> requestSystemReport();

    RequestPrinterInfoResult<String> requestSerialNumber();

    RequestPrinterInfoResult<String> requestMediaVersion();

    RequestPrinterInfoResult<String> requestMainFirmVersion();

    RequestPrinterInfoResult<String> requestBluetoothFirmVersion();

    RequestPrinterInfoResult<BatteryInfo> requestBatteryInfo();

    RequestPrinterInfoResult<ArrayList<PtouchDeviceDependedDataHeader>> requestPtouchDeviceDependedDataHeaderList();

    RequestPrinterInfoResult<Integer> requestIsBootMode();

    RequestPrinterInfoResult<ArrayList<PtouchTemplateInfo>> requestTemplateInfoList();

    PrinterConfigRequestResult requestPrinterConfig(PrinterConfigRequestOrder requestOrder);

    PrinterConfigUpdateResult updatePrinterConfig(PrinterConfigUpdateOrder updateOrder);

    /**
     * Takes Invokable items instead of files or a bitmap as the image source, with the same
     * settings type as the other image overloads.
     */
    PrintError printImageWithClosures(@NonNull List<Invokable> closures, @NonNull PrintSettings settings);

    PrintError printImage(@NonNull List<String> filePaths, @NonNull PrintSettings settings);

    PrintError printImage(@NonNull String filePath, @NonNull PrintSettings settings);

    PrintError printImage(@NonNull Bitmap bitmap, @NonNull PrintSettings settings);

    PrintError printPDF(@NonNull List<String> filePaths, @NonNull PrintSettings settings);

    PrintError printPDF(@NonNull String filePath, @NonNull PrintSettings settings);

    /**
     * Only pageIndices is nullable here; the shorter single-file overload takes no page selection
     * argument at all.
     */
    PrintError printPDF(@NonNull String filePath, @Nullable int[] pageIndices, @NonNull PrintSettings settings);

    PrintError printTemplate(@NonNull Integer key, @NonNull ITemplatePrintSettings settings, @NonNull ArrayList<TemplateObjectReplacer> replacers);

    PrintError sendRawData(@NonNull byte[] data);

    PrintError sendPRNFile(@NonNull String filePath);

    PrintError sendPRNFile(@NonNull List<String> filePaths);

    Transfer.Result<Integer> transferBinaryData(@NonNull List<ByteBuffer> binaryDataList, PrinterDriver.TransferProgressCallback<Integer> callback);

    Transfer.Result<String> transferBinaryFiles(@NonNull List<String> filePaths, @NonNull PrinterDriver.TransferProgressCallback<String> callback);

    Transfer.Result<String> transferTemplateFiles(@NonNull List<String> filePaths, @NonNull PrinterDriver.TransferProgressCallback<String> callback);

    Transfer.Result<String> transferDatabaseFiles(@NonNull List<String> filePaths, @NonNull PrinterDriver.TransferProgressCallback<String> callback);

    Transfer.Result<String> transferFirmwareFiles(@NonNull List<String> filePaths, @NonNull PrinterDriver.TransferProgressCallback<String> callback);

    Transfer.Result<String> transferPrinterConfigurationFiles(@NonNull List<String> filePaths, @NonNull PrinterDriver.TransferProgressCallback<String> callback);

    /**
     * Templates are removed by Integer key, the same key type that printTemplate takes.
     */
    RemoveTemplate.Result removeTemplateWithKeys(@NonNull List<Integer> keys);

    NetPrinter getNetPrinterInfo(@NonNull String ipAddress);
}
