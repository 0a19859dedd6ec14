package unnamed;

import android.content.Intent;

/** Typed reads of intent extras (API 33+). */
public final class IntentExtras {
    private IntentExtras() {
    }

    /** The intent a PackageInstaller status carries for the user's confirmation. */
    public static Object getParcelableIntent(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }
}
