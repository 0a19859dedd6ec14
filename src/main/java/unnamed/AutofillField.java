package unnamed;

import android.view.autofill.AutofillId;

/** One form field: its autofill id, its kind and the text it holds (null when none). */
public final class AutofillField {
    public final AutofillId id;
    public final FieldType type;
    public final String value;

    public AutofillField(AutofillId id, FieldType type, String value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }
}
