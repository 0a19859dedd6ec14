// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

public class ValidatePrintSettings {
    /** The widest paper the roll and die-cut printers take, in mm. */
    static final float MAX_PAPER_WIDTH_MM = 104f;

    public static ValidatePrintSettingsReport validate(PrintSettings settings) {
        ValidatePrintSettingsReport report = new ValidatePrintSettingsReport();
        BasePrintSettings base = (BasePrintSettings) settings;
        if (base.numCopies == 0) {
            report.add(new ValidatePrintSettingsIssue(6));
        }
        CustomPaperSize size = base.customPaperSize;
        if (size != null && size.unit == CustomPaperSize.Unit.Mm && size.width > MAX_PAPER_WIDTH_MM) {
            report.add(new ValidatePrintSettingsIssue(25));
        }
        return report;
    }
}
