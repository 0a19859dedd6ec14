// Stand-in for the label-printer SDK (lmprinter), which no registry serves.
package com.obvovan.sdk.lmprinter;

public class PrintError {
    public enum ErrorCode {
        NoError, Canceled, ChannelTimeout, ChannelClosed, SendFailed, PrinterNotResponding, NoMedia, MediaEnded,
        CoverOpen, PrinterBusy, AnotherJobRunning, BatteryLow, WrongMedia, WrongLabelSize, UnsupportedModel,
        PaperJam, Overheated, HighVoltageAdapter, FilepathNotExist, ImageFileUnreadable
    }

    private final ErrorCode code;
    private final String description;

    PrintError(ErrorCode code, String description) {
        this.code = code;
        this.description = description;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getErrorDescription() {
        return description;
    }
}
