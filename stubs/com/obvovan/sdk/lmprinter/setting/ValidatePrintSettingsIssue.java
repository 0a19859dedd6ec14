// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

import kotlin.Pair;

/** One finding; its rank and text come from ValidateDescriptionsDictionary by code. */
public class ValidatePrintSettingsIssue {
    public enum Rank { Error, Warning, Notice }

    private final Rank rank;
    private final String description;

    ValidatePrintSettingsIssue(int code, Object... args) {
        Pair<Rank, String> entry = ValidateDescriptionsDictionary.Companion.getErrorRankAndDescriptionMessage(code);
        this.rank = entry.getFirst();
        this.description = String.format(entry.getSecond(), args);
    }

    public Rank getRank() {
        return rank;
    }

    public String getDescription() {
        return description;
    }
}
