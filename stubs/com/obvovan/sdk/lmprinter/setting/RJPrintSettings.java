// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public class RJPrintSettings extends BasePrintSettings {
    public RJPrintSettings(PrinterModel model) {
        super(model);
    }

    public void setCustomPaperSize(CustomPaperSize size) {
        this.customPaperSize = size;
    }
}
