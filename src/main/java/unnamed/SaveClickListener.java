/*
 * Disables the button first so further taps cannot start a second save, trims both fields, and
 * hands the username and chosen name to saveLogin on a new thread named autofill-save.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import expo.modules.androidautofill.AutofillSaveActivity;

import kotlin.text.StringsKt;

/** The save screen's Save button (kind 0): sends the login off the main thread; an empty name keeps the default. */
public final class SaveClickListener implements View.OnClickListener {
    public final Button button;
    public final AutofillSaveActivity activity;
    public final EditText username;
    public final EditText name;
    public final int kind;

    public SaveClickListener(Button button, AutofillSaveActivity activity, EditText username, EditText name, int kind) {
        this.button = button;
        this.activity = activity;
        this.username = username;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        button.setEnabled(false);
        String user = StringsKt.trim((CharSequence) username.getText().toString()).toString();
        String title = StringsKt.trim((CharSequence) name.getText().toString()).toString();
        // An empty or all-space name becomes null: "  " trims to "", so saveLogin gets null.
        String chosen = title.isEmpty() ? null : title;
        new Thread(() -> {
            try {
                // The application context is passed instead of the activity, so the save uses a
                // context that outlives the screen.
                activity.saveLogin(activity.getApplicationContext(), user, chosen);
            } catch (org.json.JSONException e) {
                // A Runnable cannot throw a checked exception, so a JSONException is rethrown as
                // IllegalStateException and ends the thread uncaught.
                throw new IllegalStateException(e);
            }
        }, "autofill-save").start();
    }
}
