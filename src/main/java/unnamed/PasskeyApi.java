package unnamed;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's passkey calls (model itm.passkey): the server creates and keeps each passkey's
 * private key and signs assertions with it.
 */
public final class PasskeyApi {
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
                new JSONArray().put(credentialId).put(Base64.encodeToString(hash, 11)), new JSONObject());
        return new AssertionResult(Base64.decode(r.getString("credential_id"), 11), Base64.decode(r.getString("authenticator_data"), 11),
                Base64.decode(r.getString("signature"), 11), Base64.decode(r.getString("user_handle"), 11));
    }
}
