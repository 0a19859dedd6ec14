/*
 * Routes edit-text changes by the integer kind given at construction, with the target and callback
 * cast to what that kind needs. Kind 0 acts after each edit: it passes the current text to the
 * picker activity's search filter along with a text view. Any other kind acts during each edit: it
 * compares the new text with a holder's last seen value and calls a one-argument callback only
 * when the text differs. Each kind ignores the callback phase that the other uses.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import expo.modules.androidautofill.AutofillPickerActivity;

import kotlin.jvm.functions.Function1;

public final class AutofillTextWatcher implements TextWatcher {
    /**
     * Selects the branch in afterTextChanged and onTextChanged, so it must match the types stored
     * in target and callback.
     */
    public final int kind;
    public final Object target;
    public final Object callback;

    public AutofillTextWatcher(int kind, Object target, Object callback) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }

    private final void onTextEditable(Editable s) {
    }

    private final void onBeforeText(int start, int count, int after, CharSequence s) {
    }

    private final void onChangeText(int start, int count, int after, CharSequence s) {
    }

    private final void onAfterText(int start, int count, int after, CharSequence s) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only kind 0 reacts here; other kinds do all their work in onTextChanged.
        switch (kind) {
            case 0: {
                AutofillPickerActivity activity = (AutofillPickerActivity) target;
                TextView emptyView = (TextView) callback;
                // A null Editable becomes the empty query, so the filter always gets a non-null
                // string.
                String query = "";
                if (s != null) {
                    String value = s.toString();
                    query = value == null ? "" : value;
                }
                AutofillPickerActivity.applySearchFilter(activity, emptyView, query);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int count, int after) {
        // Kind 0 returns at once because it filters in afterTextChanged instead.
        switch (kind) {
            case 0:
                return;
            default: {
                // String.valueOf turns a null sequence into the text "null" rather than failing.
                String value = String.valueOf(s);
                ClosableHolder holder = (ClosableHolder) target;
                // Storing the value before the call means repeated events with the same text, such
                // as "ab" then "ab", invoke the callback once.
                if (!value.equals(holder.lastText)) {
                    holder.lastText = value;
                    Function1 onChange = (Function1) callback;
                    onChange.invoke(value);
                }
                return;
            }
        }
    }
}
