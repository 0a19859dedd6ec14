package unnamed;

import android.content.Context;
import android.service.autofill.Dataset;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;

import com.iknowpc.R;

import java.util.List;

/** The dataset that fills a form from one vault login once the vault is unlocked. */
public final class AutofillFiller {
    private AutofillFiller() {
    }

    /**
     * Kind "code" fills the code fields with the current one-time code; any other kind fills the
     * username and password fields, and the code fields too when the login has a seed. Null when
     * no field gets a value.
     */
    public static Dataset buildDataset(Context context, VaultItem record, String kind, List usernameIds, List passwordIds, List otpIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.iknowpc_autofill_item);
        views.setTextViewText(R.id.iknowpc_autofill_title, record.title);
        views.setTextViewText(R.id.iknowpc_autofill_subtitle, record.username);
        Dataset.Builder builder = new Dataset.Builder(views);
        boolean any = false;
        if (!kind.equals("code")) {
            for (Object id : usernameIds) {
                if (!record.username.isEmpty()) {
                    builder.setValue((AutofillId) id, AutofillValue.forText(record.username));
                    any = true;
                }
            }
            for (Object id : passwordIds) {
                if (!record.password.isEmpty()) {
                    builder.setValue((AutofillId) id, AutofillValue.forText(record.password));
                    any = true;
                }
            }
        }
        String code = record.totpCode();
        if (code != null) {
            for (Object id : otpIds) {
                builder.setValue((AutofillId) id, AutofillValue.forText(code));
                any = true;
            }
        }
        return any ? builder.build() : null;
    }

    /** Notes when a login was last used to fill (prefs iknowpc_autofill, used_at_ID). */
    public static void recordUsage(Context context, VaultItem record) {
        context.getSharedPreferences("iknowpc_autofill", 0).edit()
                .putLong("used_at_" + record.id, System.currentTimeMillis()).apply();
    }
}
