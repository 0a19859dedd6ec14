// Stand-in for the label-printer SDK (lmprinter), which no registry serves.
package com.obvovan.sdk.lmprinter;

public class OpenChannelError {
    public enum ErrorCode {
        NoError, OpenStreamFailure, Timeout, PermissionDenied, ChannelNotSupported
    }

    private final ErrorCode code;

    OpenChannelError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
