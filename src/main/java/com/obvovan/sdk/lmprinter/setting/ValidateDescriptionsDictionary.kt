/*
 * Maps integer validation codes to a severity rank and an English message template, and hands them
 * out through one static lookup. The table is built once, as a read-only map, when the class is
 * first initialized, and nothing in this class changes it afterwards. A caller passes a code to
 * getErrorRankAndDescriptionMessage and gets the rank and template back together, or null when the
 * code has no entry. Some templates carry %s placeholders, and the lookup returns the raw text, so
 * filling them in is left to the caller. The rank is stored per code, not worked out from the
 * wording of the message.
 */
package com.obvovan.sdk.lmprinter.setting

/**
 * Holds no instance state: every member sits in the companion object, so an instance offers
 * nothing that the static lookup does not already provide.
 */
class ValidateDescriptionsDictionary {
    /**
     * On the JVM a companion's properties become static fields of the enclosing class, so the map
     * below is built once, when ValidateDescriptionsDictionary is first initialized, not on each
     * lookup.
     */
    companion object {
        /**
         * Key is the validation code; value pairs the rank (Error, Warning or Notice) with the
         * message template. Keys run from 1 to 35 with 14 and 15 absent, so 33 codes are defined;
         * a lookup of 14, 15, 0, a negative number or anything above 35 finds nothing. The
         * anonymous function is handed to run, which calls it once and returns its result, so the
         * property simply holds the map it builds. The field is private, so the lookup method
         * below is the only way to read it.
         */
        private val descriptionsDictionary: Map<Int, Pair<ValidatePrintSettingsIssue.Rank, String>> =
            run(
                fun(): Map<Int, Pair<ValidatePrintSettingsIssue.Rank, String>> {
                    // mapOf keeps insertion order, and if a key were repeated the later pair would
                    // silently replace the earlier one, so a new code needs a key not already
                    // listed. Placeholder counts differ by code: 1, 17 and 30 take two %s, 2 and
                    // 35 take three, and 12, 13, 16, 19 and 24 take one. With String.format, too
                    // few arguments throw MissingFormatArgumentException and extra ones are
                    // ignored. No template holds any other % sequence. Codes 18 and 21 contain
                    // non-breaking spaces, so comparing their text with a string typed using
                    // ordinary spaces will not match.
                    return mapOf(
                        Pair(
                            1,
                            Pair(ValidatePrintSettingsIssue.Rank.Error, "%s does not support %s. " + "Unable to print."),
                        ),
                        Pair(
                            2,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "%s does not support %s " + "in compress. %s will be used instead.",
                            ),
                        ),
                        Pair(
                            3,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "halftoneThreshold is 0. " + "which is out of range. A blank page will be printed.",
                            ),
                        ),
                        Pair(
                            4,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "halftoneThreshold value is very low. " +
                                    "Most colors will be printed WHITE. " +
                                    "Images may be extremely bright. Colored text may disappear. Default value is 128.",
                            ),
                        ),
                        Pair(
                            5,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "halftoneThreshold value is very high. " +
                                    "Most colors will be printed BLACK. " +
                                    "Images may be extremely dark. Colored text should be printed. Default value is 128.",
                            ),
                        ),
                        Pair(
                            6,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Error,
                                "numCopies is 0. " + "Unable to print.",
                            ),
                        ),
                        Pair(
                            7,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Error,
                                "scaleValue is 0 or a negative number. " + "Unable to print.",
                            ),
                        ),
                        Pair(
                            8,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "scaleValue is valid only " + "when scaleMode is BRLMPrintSettingsScaleValue.",
                            ),
                        ),
                        Pair(
                            9,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "autoCutForEachPageCount is 0. " + "It will be ignored.",
                            ),
                        ),
                        Pair(
                            10,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "autoCutForEachPageCount will be ignored because the value is greater than the number of pages that will be printed.",
                            ),
                        ),
                        Pair(
                            11,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "autoCutForEachPageCount " + "is valid only when autocut is YES.",
                            ),
                        ),
                        Pair(
                            12,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Error,
                                "%s does not support AutoCut. " + "It will be ignored.",
                            ),
                        ),
                        Pair(
                            13,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Error,
                                "%s does not support cutAtEnd. " + "It will be ignored.",
                            ),
                        ),
                        Pair(
                            16,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "%s does not support cutmarkPrint. It will be ignored.",
                            ),
                        ),
                        Pair(
                            17,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "%s does not support %s in resolution. Normal will be used.",
                            ),
                        ),
                        Pair(
                            18,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "qualityPolicy\u00a0is valid only " + "when resolution\u00a0is Normal.",
                            ),
                        ),
                        Pair(
                            19,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "%s does not support halfCut. It will be ignored.",
                            ),
                        ),
                        Pair(
                            20,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "HalfCut will be ignored " + "because AutoCut has priority.",
                            ),
                        ),
                        Pair(
                            21,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "If\u00a0both\u00a0chainPrint and AutoCut are enabled, the last page will be cut at the\u00a0beginning of\u00a0the next print\u00a0or manual feed.",
                            ),
                        ),
                        Pair(
                            22,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "autoCut is disabled for specialTapePrint.",
                            ),
                        ),
                        Pair(
                            23,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "halfCut is disabled for specialTapePrint.",
                            ),
                        ),
                        Pair(
                            24,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "%s does not support peelLabel. It will be ignored.",
                            ),
                        ),
                        Pair(
                            25,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Error,
                                "customPaperSize width is too large.",
                            ),
                        ),
                        Pair(
                            26,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Error,
                                "customPaper width is too large.",
                            ),
                        ),
                        Pair(
                            27,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "No horizontal margins. hAlignment will be ignored.",
                            ),
                        ),
                        Pair(
                            28,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "halftoneThreshold is valid only when halftone is Threshold.",
                            ),
                        ),
                        Pair(
                            29,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Error,
                                "customPaper width must be a multiple of 8.",
                            ),
                        ),
                        Pair(
                            30,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "PrintSpeed %s is deprecated. Use %s instead.",
                            ),
                        ),
                        Pair(
                            31,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "forceStretchPrintableArea must be positive integer",
                            ),
                        ),
                        Pair(
                            32,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "If you use forceStretchPrintableArea, the bottom part of the document may not be printed.",
                            ),
                        ),
                        Pair(
                            33,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Error,
                                "customPaperSize must be created by .bin file.",
                            ),
                        ),
                        Pair(
                            34,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Notice,
                                "EndOfPageRetract is valid only when PaperType is PerforatedRoll",
                            ),
                        ),
                        Pair(
                            35,
                            Pair(
                                ValidatePrintSettingsIssue.Rank.Warning,
                                "%s does not support Resolution.%s for %s. Normal will be used."                            ),
                        ),
                    )
                },
            )

        @JvmStatic
        fun getErrorRankAndDescriptionMessage(validateErrorCode: Int): Pair<ValidatePrintSettingsIssue.Rank, String>? {
            // A plain map get with no fallback. For example, 6 yields (Error, "numCopies is 0.
            // Unable to print."), 9 yields (Warning, "autoCutForEachPageCount is 0. It will be
            // ignored."), and 14 yields null. Pair and String are immutable, so a caller cannot
            // alter the table through the value it gets back.
            return descriptionsDictionary[validateErrorCode]
        }
    }
}
