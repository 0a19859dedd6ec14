/*
 * Runs a passkey sign-in for PasskeyActivity in two stages, picked by which constructor built the
 * task. Type 1 shows a biometric prompt naming the relying party. On success it starts a new
 * thread running a type 0 task with the same data; on refusal it logs and returns a cancel result.
 * Type 0 reads the shared server credentials, has PasskeyApi sign the assertion, builds a
 * public-key credential JSON object, and posts either that result or the caught exception to the
 * activity's handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.iknowpc.R;

import expo.modules.androidautofill.PasskeyActivity;

import java.util.Objects;

import org.json.JSONObject;

public final class PasskeyAssertionTask implements Runnable {
    /**
     * 0 runs the signing step and 1 the unlock prompt; only the constructor sets it.
     */
    public final int type;
    public final Context context;
    public final PasskeyActivity activity;
    public final String credentialId;
    public final TypeArgument request;
    public final String rpId;

    public PasskeyAssertionTask(Context context, PasskeyActivity activity, String credentialId, TypeArgument request, String rpId) {
        this.type = 0;
        this.context = context;
        this.activity = activity;
        this.credentialId = credentialId;
        this.request = request;
        this.rpId = rpId;
    }

    /**
     * Holds the same fields as the other constructor in a different parameter order, and builds
     * the unlock-prompt task.
     */
    public PasskeyAssertionTask(PasskeyActivity activity, String credentialId, Context context, String rpId, TypeArgument request) {
        this.type = 1;
        this.activity = activity;
        this.credentialId = credentialId;
        this.context = context;
        this.rpId = rpId;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                {
                    // Every outcome, result or exception, is handed to the activity through this
                    // handler instead of being handled on the running thread.
                    Handler handler = activity.handler;
                    try {
                        ServerConfig credentials = SharedCredentialReader.read(context);
                        OdooSession session;
                        if (credentials == null) {
                            AutofillLog.log(context, "no shared Odoo credentials (open the app and sign in)", "ext");
                            session = null;
                        } else {
                            session = new OdooSession(context, credentials);
                        }
                        if (session == null) {
                            // Missing credentials become an exception carrying a localized sign-in
                            // message, which the catch below forwards to the activity.
                            throw new SignInRequiredException(Objects.requireNonNull(activity.getString(R.string.iknowpc_autofill_sign_in_first)));
                        }
                        // request.payload must be a byte array; the result supplies the signature,
                        // authenticator data, credential id and user handle used below.
                        AssertionResult result = new PasskeyApi(session).signAssertion(credentialId, (byte[]) request.payload);
                        byte[] signature = result.signature;
                        byte[] authenticatorData = result.authenticatorData;
                        JSONObject credential = new JSONObject();
                        // Every binary field is encoded with the PasskeyApi.BASE64_URL flags, and
                        // id and rawId carry the same encoded value.
                        String encodedId = Base64.encodeToString(result.credentialId, PasskeyApi.BASE64_URL);
                        credential.put("id", encodedId);
                        credential.put("rawId", encodedId);
                        credential.put("type", "public-key");
                        credential.put("authenticatorAttachment", "platform");
                        JSONObject response = new JSONObject();
                        byte[] clientData = (byte[]) request.clientData;
                        String clientDataJson;
                        if (clientData != null) {
                            clientDataJson = Base64.encodeToString(clientData, PasskeyApi.BASE64_URL);
                        } else {
                            // Without client data the field is present as an empty string, not
                            // left out.
                            clientDataJson = "";
                        }
                        response.put("clientDataJSON", clientDataJson);
                        response.put("authenticatorData", Base64.encodeToString(authenticatorData, PasskeyApi.BASE64_URL));
                        response.put("signature", Base64.encodeToString(signature, PasskeyApi.BASE64_URL));
                        response.put("userHandle", Base64.encodeToString(result.userHandle, PasskeyApi.BASE64_URL));
                        credential.put("response", response);
                        credential.put("clientExtensionResults", new JSONObject());
                        // The flags byte follows the 32-byte RP id hash in the authenticator data.
                        int flags = authenticatorData.length > 32 ? authenticatorData[32] & 0xff : 0;
                        AutofillLog.log(context, "passkey assertion for " + rpId + " signed: authData " + authenticatorData.length + "B flags=0x"
                                + Integer.toHexString(flags) + " sig " + signature.length + "B; handing to Android", "ext");
                        handler.post(new PasskeyResultRunnable(activity, credential, 0));
                    } catch (Exception e) {
                        // Any exception, including a missing sign-in or a JSON error, goes to the
                        // error runnable and is not rethrown.
                        handler.post(new PasskeyErrorRunnable(activity, e, 0));
                    }
                    return;
                }
            default:
                {
                    String title = activity.getString(R.string.iknowpc_autofill_unlock_title);
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = rpId;
                    BiometricAuthenticator.showBiometricPrompt(activity, title, activity.getString(R.string.iknowpc_autofill_unlock_passkey, formatArgs), false,
                            granted -> {
                                if ((Boolean) granted) {
                                    // On success a fresh thread runs a type 0 task with the same
                                    // context, activity, credential id, request and relying party.
                                    new Thread(new PasskeyAssertionTask(context, activity, credentialId, request, rpId)).start();
                                } else {
                                    AutofillLog.log(context, "passkey assert for " + rpId + " cancelled at unlock", "ext");
                                    activity.returnCancelResult();
                                }
                                // The callback is a Kotlin function type, so it must return Unit.
                                return kotlin.Unit.INSTANCE;
                            });
                    return;
                }
        }
    }
}
