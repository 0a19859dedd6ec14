// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public class PTPrintSettings extends BasePrintSettings {
    public enum LabelSize {
        Width3_5mm(3), Width6mm(6), Width9mm(9), Width12mm(12), Width18mm(18), Width24mm(24), Width36mm(36);

        public final int widthMm;

        LabelSize(int widthMm) {
            this.widthMm = widthMm;
        }
    }

    LabelSize labelSize;

    public PTPrintSettings(PrinterModel model) {
        super(model);
    }

    public void setLabelSize(LabelSize labelSize) {
        this.labelSize = labelSize;
    }

    public void setAutoCut(boolean autoCut) {
        this.autoCut = autoCut;
    }

    public void setHalfCut(boolean halfCut) {
        this.halfCut = halfCut;
    }

    public void setChainPrint(boolean chainPrint) {
        this.chainPrint = chainPrint;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    @Override
    public int headBytes() {
        return 16;
    }
}
