// Stand-in for the label-printer SDK (lmprinter), which no registry serves.
package com.obvovan.sdk.lmprinter;

public class GetStatusResult {
    private final GetStatusError error;
    private final PrinterStatus printerStatus;

    GetStatusResult(GetStatusError.ErrorCode code, PrinterStatus printerStatus) {
        this.error = new GetStatusError(code);
        this.printerStatus = printerStatus;
    }

    public GetStatusError getError() {
        return error;
    }

    public PrinterStatus getPrinterStatus() {
        return printerStatus;
    }
}
