/*
 * Handles the Create button on the passkey screen. onClick shows progress and then works on a
 * worker thread: it reads the server settings, asks the server to register a key for the RP and
 * user, stores the passkey in the vault, and builds the registration response with
 * authenticatorData, coordinate and attestationObject. The answer goes back through the activity's
 * handler, so setResult and finish run on the main thread, and any exception is posted to
 * PasskeyErrorRunnable instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.X509EncodedKeySpec;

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
        // Server calls and key parsing run on this thread, and results and errors reach the screen
        // only through activity.handler.
        new Thread(() -> {
            try {
                ServerConfig config = SharedCredentialReader.read(context);
                // Missing server settings mean the user has not signed in. The exception's message
                // reaches the screen through the catch below.
                if (config == null) {
                    throw new SignInRequiredException(activity.getString(R.string.iknowpc_autofill_sign_in_first));
                }
                // A hash supplied with the request is wrapped as given. Otherwise the activity
                // builds webauthn.create client data from the calling app, rpId and challenge.
                // Either way, a null clientData field is sent as an empty clientDataJSON string.
                byte[] hash = request.getClientDataHash();
                TypeArgument clientData = hash != null ? new TypeArgument(null, hash, null)
                        : activity.buildClientData(providerRequest.getCallingAppInfo(), rpId, "webauthn.create", challenge, null);
                JSONObject created = new PasskeyApi(new OdooSession(context, config)).register(rpId, userId, userName);
                String credentialId = created.getString("credential_id");
                // The vault entry is stored before the response is built, so an exception in the
                // steps below leaves the entry stored while the error is shown.
                AutofillState.INSTANCE.addPasskey(context, new VaultPasskey(credentialId, rpId, userName, userId));
                // The server returns the credential id and public key as base64 text, decoded here
                // with PasskeyApi.BASE64_URL. The key bytes must be an SPKI structure for
                // authenticatorData to parse them.
                byte[] authData = authenticatorData(rpId, Base64.decode(credentialId, PasskeyApi.BASE64_URL), Base64.decode(created.getString("public_key"), PasskeyApi.BASE64_URL));
                JSONObject response = new JSONObject()
                        .put("clientDataJSON", clientData.clientData == null ? "" : Base64.encodeToString((byte[]) clientData.clientData, PasskeyApi.BASE64_URL))
                        .put("authenticatorData", Base64.encodeToString(authData, PasskeyApi.BASE64_URL))
                        .put("attestationObject", Base64.encodeToString(attestationObject(authData), PasskeyApi.BASE64_URL))
                        .put("publicKey", created.getString("public_key"))
                        .put("publicKeyAlgorithm", -7)
                        .put("transports", new JSONArray().put("internal"));
                JSONObject credential = new JSONObject().put("id", credentialId).put("rawId", credentialId).put("type", "public-key")
                        .put("authenticatorAttachment", "platform").put("response", response).put("clientExtensionResults", new JSONObject());
                AutofillLog.log(context, "passkey created for " + rpId + " (" + userName + ")", "ext");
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

    /**
     * WebAuthn authenticator data: the RP id's SHA-256, flags user present, user verified and
     * attested credential data, counter 0, a zero AAGUID, the credential id with its length, and
     * the public key (SPKI) as a COSE EC2 key.
     */
    static byte[] authenticatorData(String rpId, byte[] credentialId, byte[] publicKey) throws Exception {
        // X509EncodedKeySpec throws if the server key is not an EC SubjectPublicKeyInfo, which
        // sends onClick down its error path.
        ECPoint point = ((ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(publicKey))).getW();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Digests.sha256(rpId.getBytes(StandardCharsets.UTF_8)));
        // 0x45 is 0x01 | 0x04 | 0x40, the three flags named above, and the four zero bytes after
        // it are the counter.
        out.write(new byte[] {0x45, 0, 0, 0, 0});
        out.write(new byte[16]);
        // The length is written as two big-endian bytes, because write keeps only the low eight
        // bits of each int. A 32-byte id gives 0x00 then 0x20.
        out.write(credentialId.length >> 8);
        out.write(credentialId.length);
        out.write(credentialId);
        // {1: 2 (EC2), 3: -7 (ES256), -1: 1 (P-256), -2: x, -3: y}
        out.write(new byte[] {(byte) 0xa5, 0x01, 0x02, 0x03, 0x26, 0x20, 0x01, 0x21, 0x58, 0x20});
        // The header just written ends in 0x58 0x20, a 32-byte string, so each coordinate must be
        // exactly 32 bytes.
        out.write(coordinate(point.getAffineX()));
        out.write(new byte[] {0x22, 0x58, 0x20});
        out.write(coordinate(point.getAffineY()));
        return out.toByteArray();
    }

    /** A P-256 coordinate as 32 big-endian bytes. */
    static byte[] coordinate(BigInteger value) {
        // toByteArray returns two's complement. A value whose top bit is set gains a leading zero
        // byte and becomes 33 bytes long, and a small value yields fewer than 32 bytes.
        byte[] bytes = value.toByteArray();
        int n = Math.min(bytes.length, 32);
        byte[] out = new byte[32];
        // Copies the last n bytes right-aligned. With 33 bytes the sign byte is dropped, and with
        // 31 bytes out[0] stays zero.
        System.arraycopy(bytes, bytes.length - n, out, 32 - n, n);
        return out;
    }

    /** The CBOR attestation object {"fmt": "none", "attStmt": {}, "authData": authData}. */
    static byte[] attestationObject(byte[] authData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 0xa3 opens a CBOR map of three pairs. Each text key is preceded by 0x60 plus its length:
        // 0x63 for fmt, 0x64 for none, 0x67 for attStmt and 0x68 for authData. The 0xa0 below is
        // attStmt's empty map.
        out.write(0xa3);
        out.write(0x63);
        out.writeBytes("fmt".getBytes(StandardCharsets.US_ASCII));
        out.write(0x64);
        out.writeBytes("none".getBytes(StandardCharsets.US_ASCII));
        out.write(0x67);
        out.writeBytes("attStmt".getBytes(StandardCharsets.US_ASCII));
        out.write(0xa0);
        out.write(0x68);
        out.writeBytes("authData".getBytes(StandardCharsets.US_ASCII));
        // authData is written as a byte string. Under 256 bytes it takes 0x58 and a one-byte
        // length; otherwise it takes 0x59 and a two-byte length, so 300 bytes give 0x59 0x01 0x2C.
        if (authData.length < 256) {
            out.write(0x58);
        } else {
            out.write(0x59);
            out.write(authData.length >> 8);
        }
        out.write(authData.length);
        out.writeBytes(authData);
        return out.toByteArray();
    }
}
