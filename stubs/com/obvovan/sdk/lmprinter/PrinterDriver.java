// Stand-in for the label-printer SDK (lmprinter), which no registry serves: talks to one open printer
// in its raster command language (status request, raster job, completion status).
package com.obvovan.sdk.lmprinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvovan.sdk.lmprinter.setting.BasePrintSettings;
import com.obvovan.sdk.lmprinter.setting.PrintSettings;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;

public class PrinterDriver {
    static final int STATUS_TIMEOUT_MS = 10_000;
    static final int PRINT_TIMEOUT_MS = 60_000;
    private static final byte ESC = 0x1B;

    private final InputStream in;
    private final OutputStream out;
    private final Closeable connection;
    private volatile boolean cancelled;

    PrinterDriver(InputStream in, OutputStream out, Closeable connection) {
        this.in = in;
        this.out = out;
        this.connection = connection;
    }

    public synchronized GetStatusResult getPrinterStatus() {
        try {
            out.write(new byte[]{ESC, '@', ESC, 'i', 'S'});
            out.flush();
            byte[] record = readRecord(STATUS_TIMEOUT_MS);
            return new GetStatusResult(GetStatusError.ErrorCode.NoError, new PrinterStatus(record));
        } catch (SocketTimeoutException e) {
            return new GetStatusResult(GetStatusError.ErrorCode.Timeout, null);
        } catch (IOException e) {
            return new GetStatusResult(GetStatusError.ErrorCode.PrinterNotResponding, null);
        }
    }

    public PrintError printImage(String path, PrintSettings settings) {
        return printImage(Collections.singletonList(path), settings);
    }

    /** Prints the images as one job, each page numCopies times, and waits for the printer's answer. */
    public synchronized PrintError printImage(List<String> paths, PrintSettings settings) {
        BasePrintSettings base = (BasePrintSettings) settings;
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        job.write(ESC);
        job.write('@');
        job.write(new byte[]{ESC, 'i', 'a', 0x01}, 0, 4);
        int flags = (base.isAutoCut() ? 0x40 : 0) | (base.isHalfCut() ? 0x04 : 0) | (base.isChainPrint() ? 0x08 : 0);
        job.write(new byte[]{ESC, 'i', 'M', (byte) flags}, 0, 4);
        int expanded = (base.isCutAtEnd() ? 0x08 : 0) | (base.isHighResolution() ? 0x40 : 0);
        job.write(new byte[]{ESC, 'i', 'K', (byte) expanded}, 0, 4);
        job.write(new byte[]{'M', 0x00}, 0, 2);
        int pages = paths.size() * base.getNumCopies();
        int page = 0;
        for (String path : paths) {
            if (!new File(path).isFile()) {
                return new PrintError(PrintError.ErrorCode.FilepathNotExist, "no image file at " + path);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return new PrintError(PrintError.ErrorCode.ImageFileUnreadable, "cannot read the image " + path);
            }
            byte[] raster = raster(bitmap, base.headBytes());
            for (int copy = 0; copy < base.getNumCopies(); copy++) {
                job.write(raster, 0, raster.length);
                job.write(++page == pages ? 0x1A : 0x0C);
            }
        }
        if (cancelled) {
            return new PrintError(PrintError.ErrorCode.Canceled, "printing was cancelled");
        }
        try {
            out.write(job.toByteArray());
            out.flush();
        } catch (IOException e) {
            return new PrintError(cancelled ? PrintError.ErrorCode.Canceled : PrintError.ErrorCode.SendFailed,
                    "sending the job failed");
        }
        try {
            byte[] record = readRecord(PRINT_TIMEOUT_MS);
            if (record[18] == 0x01) {
                return new PrintError(PrintError.ErrorCode.NoError, null);
            }
            return new PrintError(printErrorCode(PrinterStatus.errorCode(record[8] & 0xFF, record[9] & 0xFF)),
                    "the printer reported an error");
        } catch (SocketTimeoutException e) {
            return new PrintError(PrintError.ErrorCode.ChannelTimeout, "the printer did not answer the job");
        } catch (IOException e) {
            return new PrintError(cancelled ? PrintError.ErrorCode.Canceled : PrintError.ErrorCode.ChannelClosed,
                    cancelled ? "printing was cancelled" : "the printer closed the connection");
        }
    }

    private static PrintError.ErrorCode printErrorCode(PrinterStatus.ErrorCode code) {
        switch (code) {
            case NoMedia: return PrintError.ErrorCode.NoMedia;
            case CoverOpen: return PrintError.ErrorCode.CoverOpen;
            case Busy: return PrintError.ErrorCode.PrinterBusy;
            case PaperJam: return PrintError.ErrorCode.PaperJam;
            case BatteryEmpty: return PrintError.ErrorCode.BatteryLow;
            case MotorSlow: return PrintError.ErrorCode.Overheated;
            case HighVoltageAdapter: return PrintError.ErrorCode.HighVoltageAdapter;
            default: return PrintError.ErrorCode.PrinterNotResponding;
        }
    }

    /** One raster line per pixel row, dark opaque pixels black; blank lines are sent as 'Z'. */
    static byte[] raster(Bitmap bitmap, int headBytes) {
        // Pixels past the print head's width are cut off, and the image is never scaled or rotated
        // here, whereas the library fits the image to the label as its print settings ask.
        int width = Math.min(bitmap.getWidth(), headBytes * 8);
        int[] pixels = new int[width];
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            byte[] line = new byte[headBytes];
            boolean blank = true;
            for (int x = 0; x < width; x++) {
                int p = pixels[x];
                int luminance = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
                // A pixel prints only if it is at least half opaque and darker than a fixed
                // mid-grey, whereas the library applies the halftone method and threshold chosen
                // in its print settings.
                if ((p >>> 24) >= 128 && luminance < 128) {
                    line[x / 8] |= (byte) (0x80 >> (x % 8));
                    blank = false;
                }
            }
            if (blank) {
                lines.write('Z');
            } else {
                lines.write('g');
                lines.write(headBytes & 0xFF);
                lines.write(headBytes >> 8);
                lines.write(line, 0, headBytes);
            }
        }
        return lines.toByteArray();
    }

    private byte[] readRecord(int timeoutMs) throws IOException {
        if (connection instanceof Socket) {
            ((Socket) connection).setSoTimeout(timeoutMs);
        }
        byte[] record = new byte[PrinterStatus.RECORD_SIZE];
        int read = 0;
        while (read < record.length) {
            int n = in.read(record, read, record.length - read);
            if (n < 0) {
                throw new EOFException("the printer closed the connection");
            }
            read += n;
        }
        return record;
    }

    public void cancelPrinting() {
        cancelled = true;
        closeChannel();
    }

    public void closeChannel() {
        try {
            connection.close();
        } catch (IOException ignored) {
        }
    }
}
