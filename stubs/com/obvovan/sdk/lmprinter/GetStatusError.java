// Stand-in for the label-printer SDK (lmprinter), which no registry serves.
package com.obvovan.sdk.lmprinter;

public class GetStatusError {
    public enum ErrorCode {
        NoError, PrinterNotResponding, Timeout, UnknownError
    }

    private final ErrorCode code;

    GetStatusError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
