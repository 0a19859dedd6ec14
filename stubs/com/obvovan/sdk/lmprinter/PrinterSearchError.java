// Stand-in for the label-printer SDK (lmprinter), which no registry serves.
package com.obvovan.sdk.lmprinter;

public class PrinterSearchError {
    public enum ErrorCode {
        NoError, Canceled, AlreadySearching, PermissionDenied, InterfaceInactive, InterfaceUnsupported,
        CommunicationError, UnknownError
    }

    private final ErrorCode code;

    PrinterSearchError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
