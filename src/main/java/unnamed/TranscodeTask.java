/*
 * Builds a passkey assertion's client data off the main thread from the caller's app info, the
 * relying party id, the challenge and the option's client data hash. It then posts the next step
 * to the activity's handler: a PasskeyAssertionTask on success, a PasskeyErrorRunnable on failure.
 * Either way the follow-up runs on the handler's thread and not on this worker.
 */
package unnamed;

import android.content.Context;

import androidx.credentials.GetPublicKeyCredentialOption;
import androidx.credentials.provider.ProviderGetCredentialRequest;

import expo.modules.androidautofill.PasskeyActivity;

/** Assertion, off the main thread: builds the client data, then asks to unlock (PasskeyAssertionTask type 1). */
public final class TranscodeTask implements Runnable {
    final PasskeyActivity activity;
    final ProviderGetCredentialRequest request;
    final String rpId;
    final String challenge;
    final GetPublicKeyCredentialOption option;
    final Context context;
    final String credentialId;

    public TranscodeTask(PasskeyActivity activity, ProviderGetCredentialRequest request, String rpId, String challenge,
            GetPublicKeyCredentialOption option, Context context, String credentialId) {
        this.activity = activity;
        this.request = request;
        this.rpId = rpId;
        this.challenge = challenge;
        this.option = option;
        this.context = context;
        this.credentialId = credentialId;
    }

    @Override
    public void run() {
        try {
            // "webauthn.get" is the WebAuthn client data type for an assertion; a registration
            // would use "webauthn.create".
            TypeArgument clientData = activity.buildClientData(request.getCallingAppInfo(), rpId, "webauthn.get", challenge, option.getClientDataHash());
            activity.handler.post(new PasskeyAssertionTask(activity, credentialId, context, rpId, clientData));
        } catch (Exception e) {
            // Any exception from building the client data is caught here, so it reaches the
            // activity instead of ending the worker thread.
            activity.handler.post(new PasskeyErrorRunnable(activity, e, 0));
        }
    }
}
