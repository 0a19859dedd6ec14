package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import androidx.credentials.CreatePublicKeyCredentialRequest;
import androidx.credentials.CreatePublicKeyCredentialResponse;
import androidx.credentials.provider.PendingIntentHandler;
import androidx.credentials.provider.ProviderCreateCredentialRequest;

import com.iknowpc.R;

import expo.modules.androidautofill.PasskeyActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Create on the passkey screen: the server creates the key pair and keeps the private key, the
 * passkey goes into the vault, and Credential Manager gets the registration response.
 */
public final class CreatePasskeyClickListener implements View.OnClickListener {
    final CreatePublicKeyCredentialRequest request;
    final ProviderCreateCredentialRequest providerRequest;
    final Context context;
    final PasskeyActivity activity;
    final String rpId;
    final String challenge;
    final String userName;
    final String userId;
    final String rpName;

    public CreatePasskeyClickListener(CreatePublicKeyCredentialRequest request, ProviderCreateCredentialRequest providerRequest,
            Context context, PasskeyActivity activity, String rpId, String challenge, String userName, String userId, String rpName) {
        this.request = request;
        this.providerRequest = providerRequest;
        this.context = context;
        this.activity = activity;
        this.rpId = rpId;
        this.challenge = challenge;
        this.userName = userName;
        this.userId = userId;
        this.rpName = rpName;
    }

    @Override
    public void onClick(View v) {
        activity.showProgress(activity.getString(R.string.iknowpc_autofill_passkey_create_title));
        new Thread(() -> {
            try {
                ServerConfig config = SharedCredentialReader.read(context);
                if (config == null) {
                    throw new SignInRequiredException(activity.getString(R.string.iknowpc_autofill_sign_in_first));
                }
                byte[] hash = request.getClientDataHash();
                TypeArgument clientData = hash != null ? new TypeArgument(null, hash, null)
                        : activity.buildClientData(providerRequest.getCallingAppInfo(), rpId, "webauthn.create", challenge, null);
                JSONObject created = new PasskeyApi(new OdooSession(context, config)).register(rpId, userId, userName);
                String credentialId = created.getString("credential_id");
                AutofillState.INSTANCE.addPasskey(context, new VaultPasskey(credentialId, rpId, userName, userId));
                JSONObject response = new JSONObject()
                        .put("clientDataJSON", clientData.clientData == null ? "" : Base64.encodeToString((byte[]) clientData.clientData, 11))
                        .put("publicKey", created.getString("public_key"))
                        .put("publicKeyAlgorithm", -7)
                        .put("transports", new JSONArray().put("internal"));
                JSONObject credential = new JSONObject().put("id", credentialId).put("rawId", credentialId).put("type", "public-key")
                        .put("authenticatorAttachment", "platform").put("response", response).put("clientExtensionResults", new JSONObject());
                LockHolder.log(context, "passkey created for " + rpId + " (" + userName + ")", "ext");
                activity.handler.post(() -> {
                    Intent out = new Intent();
                    PendingIntentHandler.setCreateCredentialResponse(out, new CreatePublicKeyCredentialResponse(credential.toString()));
                    activity.setResult(Activity.RESULT_OK, out);
                    activity.finish();
                });
            } catch (Exception e) {
                activity.handler.post(new PasskeyErrorRunnable(activity, e, 0));
            }
        }).start();
    }
}
