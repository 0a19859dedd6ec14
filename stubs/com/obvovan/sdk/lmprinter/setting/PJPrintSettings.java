// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public class PJPrintSettings extends BasePrintSettings {
    public PJPrintSettings(PrinterModel model) {
        super(model);
    }
}
