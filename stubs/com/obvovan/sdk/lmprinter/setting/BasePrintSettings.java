// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
// What every series' settings share; the driver reads the job from these.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.Serializable;

public abstract class BasePrintSettings implements PrintSettings, PrintImageSettings, Serializable {
    private final PrinterModel model;
    ScaleMode scaleMode = ScaleMode.FitPageAspect;
    Halftone halftone = Halftone.Threshold;
    HorizontalAlignment hAlignment = HorizontalAlignment.Center;
    VerticalAlignment vAlignment = VerticalAlignment.Center;
    Rotation rotation = Rotation.Rotate0;
    Resolution resolution = Resolution.Normal;
    int numCopies = 1;
    boolean autoCut;
    boolean cutAtEnd;
    boolean halfCut;
    boolean chainPrint;
    CustomPaperSize customPaperSize;
    String workPath = "";

    BasePrintSettings(PrinterModel model) {
        this.model = model;
    }

    @Override
    public PrinterModel getPrinterModel() {
        return model;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public void setHalftone(Halftone halftone) {
        this.halftone = halftone;
    }

    @Override
    public void setHAlignment(HorizontalAlignment alignment) {
        this.hAlignment = alignment;
    }

    @Override
    public void setVAlignment(VerticalAlignment alignment) {
        this.vAlignment = alignment;
    }

    @Override
    public void setImageRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setNumCopies(int numCopies) {
        this.numCopies = numCopies;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    public int getNumCopies() {
        return numCopies;
    }

    public boolean isAutoCut() {
        return autoCut;
    }

    public boolean isCutAtEnd() {
        return cutAtEnd;
    }

    public boolean isHalfCut() {
        return halfCut;
    }

    public boolean isChainPrint() {
        return chainPrint;
    }

    public boolean isHighResolution() {
        return resolution == Resolution.High;
    }

    /** Bytes in one raster line: 128 pins on tape printers, 720 on the others. */
    public int headBytes() {
        return 90;
    }
}
