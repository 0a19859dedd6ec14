// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public class MWPrintSettings extends BasePrintSettings {
    public MWPrintSettings(PrinterModel model) {
        super(model);
    }
}
