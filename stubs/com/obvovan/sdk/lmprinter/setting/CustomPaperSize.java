// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

import java.io.Serializable;

/** A roll (height 0) or die-cut paper size with its margins. */
public class CustomPaperSize implements Serializable {
    public enum Unit { Mm, Inch, Dot }

    public static class Margins implements Serializable {
        public final float top;
        public final float left;
        public final float bottom;
        public final float right;

        public Margins(float top, float left, float bottom, float right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }
    }

    public final float width;
    public final float height;
    public final float gap;
    public final Margins margins;
    public final Unit unit;

    private CustomPaperSize(float width, float height, float gap, Margins margins, Unit unit) {
        this.width = width;
        this.height = height;
        this.gap = gap;
        this.margins = margins;
        this.unit = unit;
    }

    public static CustomPaperSize newRollPaperSize(float width, Margins margins, Unit unit) {
        return new CustomPaperSize(width, 0, 0, margins, unit);
    }

    public static CustomPaperSize newDieCutPaperSize(float width, float height, Margins margins, float gap, Unit unit) {
        return new CustomPaperSize(width, height, gap, margins, unit);
    }
}
