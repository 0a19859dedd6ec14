/*
 * Carries a passkey job's exception to the passkey screen, where run() shows its message as an
 * error.
 */
package unnamed;

import expo.modules.androidautofill.PasskeyActivity;

/** Shows a passkey job's failure on the passkey screen. */
public final class PasskeyErrorRunnable implements Runnable {
    final PasskeyActivity activity;
    final Exception error;
    final int kind;

    public PasskeyErrorRunnable(PasskeyActivity activity, Exception error, int kind) {
        this.activity = activity;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null message is shown as the text "null", because String.valueOf turns a null
        // reference into that word.
        activity.showError(String.valueOf(error.getMessage()));
    }
}
