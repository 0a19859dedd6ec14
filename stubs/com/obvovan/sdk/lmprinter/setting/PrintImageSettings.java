// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

/** How an image is laid on the label. */
public interface PrintImageSettings {
    enum ScaleMode { ActualSize, FitPageAspect, FitPaperAspect, ScaleValue }

    enum Halftone { Threshold, ErrorDiffusion, PatternDither }

    enum HorizontalAlignment { Left, Center, Right }

    enum VerticalAlignment { Top, Center, Bottom }

    enum Rotation { Rotate0, Rotate90, Rotate180, Rotate270 }

    enum Resolution { Low, Normal, High }

    void setScaleMode(ScaleMode scaleMode);

    void setHalftone(Halftone halftone);

    void setHAlignment(HorizontalAlignment alignment);

    void setVAlignment(VerticalAlignment alignment);

    void setImageRotation(Rotation rotation);

    void setNumCopies(int numCopies);
}
