// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public class QLPrintSettings extends BasePrintSettings {
    /** Roll sizes have height 0. */
    public enum LabelSize {
        RollW12(12, 0), RollW29(29, 0), RollW38(38, 0), RollW50(50, 0), RollW54(54, 0), RollW62(62, 0),
        DieCutW17H54(17, 54), DieCutW29H90(29, 90), DieCutW62H29(62, 29), DieCutW62H100(62, 100);

        public final int widthMm;
        public final int heightMm;

        LabelSize(int widthMm, int heightMm) {
            this.widthMm = widthMm;
            this.heightMm = heightMm;
        }
    }

    LabelSize labelSize;

    public QLPrintSettings(PrinterModel model) {
        super(model);
    }

    public void setLabelSize(LabelSize labelSize) {
        this.labelSize = labelSize;
    }

    public void setAutoCut(boolean autoCut) {
        this.autoCut = autoCut;
    }

    public void setCutAtEnd(boolean cutAtEnd) {
        this.cutAtEnd = cutAtEnd;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }
}
