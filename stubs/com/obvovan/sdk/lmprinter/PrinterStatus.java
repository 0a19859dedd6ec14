// Stand-in for the label-printer SDK (lmprinter), which no registry serves: a parsed status record.
package com.obvovan.sdk.lmprinter;

/**
 * The printer's 32-byte status record: model code at 4, error information at 8 and 9, media width
 * (mm) at 10, media type at 11, media length (mm, 0 for continuous) at 17, status type at 18,
 * battery (mounted, current, max) at 24 to 26.
 */
public class PrinterStatus {
    public enum ErrorCode {
        NoError, NoMedia, CoverOpen, Busy, PaperJam, BatteryEmpty, BatteryTrouble, TubeNotDetected,
        HighVoltageAdapter, UnsupportedCharger, MotorSlow, IncompatibleAccessory, SystemError
    }

    public static final int RECORD_SIZE = 32;

    private final PrinterModel model;
    private final PrinterBatteryStatus batteryStatus;
    private final MediaInfo mediaInfo;
    private final ErrorCode errorCode;

    PrinterStatus(byte[] record) {
        model = PrinterModel.fromCode(record[4] & 0xFF);
        errorCode = errorCode(record[8] & 0xFF, record[9] & 0xFF);
        mediaInfo = new MediaInfo(record[11] & 0xFF, record[10] & 0xFF, record[17] & 0xFF);
        batteryStatus = new PrinterBatteryStatus(record[24] != 0, record[25] & 0xFF, record[26] & 0xFF);
    }

    /** The first set bit, in the order of the two error-information bytes, names the error. */
    static ErrorCode errorCode(int info1, int info2) {
        if ((info1 & 0x03) != 0 || (info2 & 0x01) != 0) return ErrorCode.NoMedia;
        if ((info1 & 0x04) != 0 || (info2 & 0x40) != 0) return ErrorCode.PaperJam;
        if ((info1 & 0x08) != 0) return ErrorCode.BatteryEmpty;
        if ((info1 & 0x10) != 0) return ErrorCode.Busy;
        if ((info1 & 0x40) != 0) return ErrorCode.HighVoltageAdapter;
        if ((info2 & 0x10) != 0) return ErrorCode.CoverOpen;
        if ((info2 & 0x20) != 0) return ErrorCode.MotorSlow;
        if ((info2 & 0x80) != 0) return ErrorCode.BatteryTrouble;
        if ((info2 & 0x04) != 0) return ErrorCode.SystemError;
        return ErrorCode.NoError;
    }

    public PrinterModel getModel() {
        return model;
    }

    public PrinterBatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
