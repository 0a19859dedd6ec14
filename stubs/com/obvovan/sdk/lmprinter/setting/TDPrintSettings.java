// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public class TDPrintSettings extends BasePrintSettings {
    public TDPrintSettings(PrinterModel model) {
        super(model);
    }

    public void setCustomPaperSize(CustomPaperSize size) {
        this.customPaperSize = size;
    }

    public void setAutoCut(boolean autoCut) {
        this.autoCut = autoCut;
    }

    public void setCutAtEnd(boolean cutAtEnd) {
        this.cutAtEnd = cutAtEnd;
    }
}
