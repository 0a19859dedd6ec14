/*
 * Builds an explicit intent for the save activity, named by string, carrying the typed username
 * and password and where the form came from: whether it is web, its web domain and scheme, and the
 * app package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/** The save screen's intent for a login typed into a form. */
public final class SaveIntents {
    private SaveIntents() {
    }

    public static Intent create(Context context, AutofillFieldMetadata parsed, String username, String password) {
        // The casts throw ClassCastException if a parsed field is not a String. A null domain,
        // scheme or package is still put as an extra, and the receiving screen must read each
        // value under these exact keys.
        return new Intent().setClassName(context, "expo.modules.androidautofill.AutofillSaveActivity")
                .putExtra("iknowpc.mode", "save")
                .putExtra("iknowpc.username", username)
                .putExtra("iknowpc.password", password)
                .putExtra("iknowpc.is_web", parsed.isWeb())
                .putExtra("iknowpc.web_domain", (String) parsed.webDomain)
                .putExtra("iknowpc.web_scheme", (String) parsed.webScheme)
                .putExtra("iknowpc.package", (String) parsed.packageName);
    }
}
