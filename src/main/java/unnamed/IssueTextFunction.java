package unnamed;

import com.obvovan.sdk.lmprinter.setting.ValidatePrintSettingsIssue;

import kotlin.jvm.functions.Function1;

/** Kind 4: a settings-validation issue as the text shown in a failure message. */
public final class IssueTextFunction implements Function1 {
    public final int kind;

    public IssueTextFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object issue) {
        return ((ValidatePrintSettingsIssue) issue).getDescription();
    }
}
