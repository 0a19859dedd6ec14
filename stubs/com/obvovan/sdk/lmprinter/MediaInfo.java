// Stand-in for the label-printer SDK (lmprinter), which no registry serves: the loaded media.
package com.obvovan.sdk.lmprinter;

import com.obvovan.sdk.lmprinter.setting.PTPrintSettings;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;

public class MediaInfo {
    /** code is the media-type byte of the status record. */
    public enum MediaType {
        LaminatedTape(0x01), NonLaminatedTape(0x03), FabricTape(0x04), HeatShrinkTube(0x11), HeatShrinkTube31(0x17),
        FLeTape(0x13), NoMedia(0x00), IncompatibleTape(0xFF), SatinTape(0x15), FlexibleIDTape(0x14),
        StrongAdhesiveTape(0x16), ContinuousRoll(0x0A), DieCutLabels(0x0B), Unknown(-1);

        public final int code;

        MediaType(int code) {
            this.code = code;
        }
    }

    public enum BackgroundColor {
        White, Clear, Yellow, Unknown, Incompatible
    }

    public enum InkColor {
        Black, Red, Blue, Unknown, Incompatible
    }

    private final MediaType mediaType;
    private final int widthMm;
    private final int heightMm;

    MediaInfo(int typeCode, int widthMm, int heightMm) {
        MediaType type = MediaType.Unknown;
        for (MediaType candidate : MediaType.values()) {
            if (candidate.code == typeCode) {
                type = candidate;
            }
        }
        this.mediaType = type;
        this.widthMm = widthMm;
        this.heightMm = heightMm;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public int getWidth_mm() {
        return widthMm;
    }

    public int getHeight_mm() {
        return heightMm;
    }

    public boolean isHeightInfinite() {
        return heightMm == 0;
    }

    /** The status record carries no colours. */
    public BackgroundColor getBackgroundColor() {
        return BackgroundColor.Unknown;
    }

    public InkColor getInkColor() {
        return InkColor.Unknown;
    }

    /** Null unless QL roll or die-cut media of a listed size is loaded. */
    public QLPrintSettings.LabelSize getQLLabelSize() {
        if (mediaType != MediaType.ContinuousRoll && mediaType != MediaType.DieCutLabels) {
            return null;
        }
        for (QLPrintSettings.LabelSize size : QLPrintSettings.LabelSize.values()) {
            if (size.widthMm == widthMm && size.heightMm == heightMm) {
                return size;
            }
        }
        return null;
    }

    /** Null unless laminated or non-laminated tape of a listed width is loaded. */
    public PTPrintSettings.LabelSize getPTLabelSize() {
        if (mediaType != MediaType.LaminatedTape && mediaType != MediaType.NonLaminatedTape) {
            return null;
        }
        for (PTPrintSettings.LabelSize size : PTPrintSettings.LabelSize.values()) {
            if (size.widthMm == widthMm) {
                return size;
            }
        }
        return null;
    }
}
