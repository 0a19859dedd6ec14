// Stand-in for the label-printer SDK (lmprinter), which no registry serves.
package com.obvovan.sdk.lmprinter;

import java.util.ArrayList;

public class PrinterSearchResult {
    private final ArrayList<Channel> channels;
    private final PrinterSearchError error;

    PrinterSearchResult(ArrayList<Channel> channels, PrinterSearchError.ErrorCode code) {
        this.channels = channels;
        this.error = new PrinterSearchError(code);
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public PrinterSearchError getError() {
        return error;
    }
}
