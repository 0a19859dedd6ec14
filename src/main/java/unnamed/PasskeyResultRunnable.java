/*
 * Wraps the credential JSON as the answer to a Credential Manager get request, returns it as the
 * screen's result and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.provider.PendingIntentHandler;

import expo.modules.androidautofill.PasskeyActivity;

import org.json.JSONObject;

/** Answers Credential Manager with the signed assertion and closes the passkey screen. */
public final class PasskeyResultRunnable implements Runnable {
    final PasskeyActivity activity;
    final JSONObject credential;
    final int kind;

    public PasskeyResultRunnable(PasskeyActivity activity, JSONObject credential, int kind) {
        this.activity = activity;
        this.credential = credential;
        this.kind = kind;
    }

    @Override
    public void run() {
        Intent out = new Intent();
        // The credential goes in as its JSON text, the form PublicKeyCredential takes;
        // setGetCredentialResponse stores the response in out, where the caller reads it from the
        // result intent.
        PendingIntentHandler.setGetCredentialResponse(out, new GetCredentialResponse(new PublicKeyCredential(credential.toString())));
        activity.setResult(Activity.RESULT_OK, out);
        // setResult must come before finish, or the result with out is not delivered.
        activity.finish();
    }
}
