/*
 * Text watcher for the save screen's username field. Only afterTextChanged acts: it passes the
 * field and the title, button and subtitle views to the activity's static updateSaveUi.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import expo.modules.androidautofill.AutofillSaveActivity;

/** The save screen's username field: each edit switches the card between Save and Update. */
public final class SaveTextWatcher implements TextWatcher {
    public final AutofillSaveActivity activity;
    public final EditText username;
    public final TextView title;
    public final Button button;
    public final TextView subtitle;

    public SaveTextWatcher(AutofillSaveActivity activity, EditText username, TextView title, Button button, TextView subtitle) {
        this.activity = activity;
        this.username = username;
        this.title = title;
        this.button = button;
        this.subtitle = subtitle;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including text set from code, so the card always follows the
        // field's current text.
        AutofillSaveActivity.updateSaveUi(activity, username, title, button, subtitle);
    }

    /**
     * Both other callbacks are required by TextWatcher and left empty; all the work happens once
     * per change, in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }
}
