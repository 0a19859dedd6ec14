// Stand-in for the label-printer SDK (lmprinter settings), which no registry serves.
package com.obvovan.sdk.lmprinter.setting;

import java.util.ArrayList;
import java.util.List;

public class ValidatePrintSettingsReport {
    private final List<ValidatePrintSettingsIssue> issues = new ArrayList<>();

    void add(ValidatePrintSettingsIssue issue) {
        issues.add(issue);
    }

    public List<ValidatePrintSettingsIssue> getIssues() {
        return issues;
    }

    public int getErrorCount() {
        int count = 0;
        for (ValidatePrintSettingsIssue issue : issues) {
            if (issue.getRank() == ValidatePrintSettingsIssue.Rank.Error) {
                count++;
            }
        }
        return count;
    }
}
