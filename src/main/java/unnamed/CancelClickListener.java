package unnamed;

import android.app.Activity;
import android.view.View;

/** The Close button of the picker (kind 0): ends it without a fill; of the save screen (kind 1): ends it unsaved. */
public final class CancelClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public CancelClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            ((expo.modules.androidautofill.AutofillSaveActivity) activity).finishWithResult();
            return;
        }
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
