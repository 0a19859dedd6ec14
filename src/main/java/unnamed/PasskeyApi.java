package unnamed;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's passkey calls (model itm.passkey): the server creates and keeps each passkey's
 * private key and signs assertions with it.
 */
public final class PasskeyApi {
    /** Base64url without padding or line breaks, as WebAuthn encodes its binary fields. */
    static final int BASE64_URL = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public final OdooSession session;

    public PasskeyApi(OdooSession session) {
        this.session = session;
    }

    /** Creates a passkey on the server; returns {credential_id, public_key} (base64url, SPKI). */
    public JSONObject register(String rpId, String userHandle, String userName) throws Exception {
        return (JSONObject) session.call("itm.passkey", "register",
                new JSONArray().put(rpId).put(userHandle).put(userName), new JSONObject());
    }

    /** Signs authenticatorData || hash with the passkey's key. */
    public AssertionResult signAssertion(String credentialId, byte[] hash) throws Exception {
        JSONObject r = (JSONObject) session.call("itm.passkey", "sign_assertion",
                new JSONArray().put(credentialId).put(Base64.encodeToString(hash, BASE64_URL)), new JSONObject());
        return new AssertionResult(Base64.decode(r.getString("credential_id"), BASE64_URL), Base64.decode(r.getString("authenticator_data"), BASE64_URL),
                Base64.decode(r.getString("signature"), BASE64_URL), Base64.decode(r.getString("user_handle"), BASE64_URL));
    }
}
