package unnamed;

import android.content.Intent;
import android.view.autofill.AutofillId;

import java.util.ArrayList;
import java.util.List;

/** Field ids carried in an intent extra. */
public final class AutofillIds {
    private AutofillIds() {
    }

    /** The ids under the key; empty when the extra is missing. */
    public static List readIds(Intent intent, String key) {
        ArrayList<AutofillId> ids = intent.getParcelableArrayListExtra(key, AutofillId.class);
        return ids != null ? ids : new ArrayList<>();
    }
}
