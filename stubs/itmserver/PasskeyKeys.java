// Stand-in for the server's passkey methods (model itm.passkey): it makes and keeps a P-256 key per passkey and signs assertions with it.
package itmserver;

import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

final class PasskeyKeys {
    static final class Passkey {
        KeyPair keys;
        String rpId;
        String userHandle;
        int counter;
    }

    final Map<String, Passkey> passkeys = new ConcurrentHashMap<>();

    static void install(ItmServer server) {
        PasskeyKeys keys = new PasskeyKeys();
        server.methods.put("itm.passkey.register", (args, kwargs) -> keys.register(args.getString(0), args.getString(1)));
        server.methods.put("itm.passkey.sign_assertion", (args, kwargs) -> keys.sign(args.getString(0), args.getString(1)));
    }

    JSONObject register(String rpId, String userHandle) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        Passkey p = new Passkey();
        p.keys = generator.generateKeyPair();
        p.rpId = rpId;
        p.userHandle = userHandle;
        byte[] id = new byte[16];
        new SecureRandom().nextBytes(id);
        String credentialId = b64(id);
        passkeys.put(credentialId, p);
        return new JSONObject().put("credential_id", credentialId).put("public_key", b64(p.keys.getPublic().getEncoded()));
    }

    /** WebAuthn: authenticatorData = SHA-256(rpId) | flags (user present, verified) | counter; signed with the client data hash. */
    JSONObject sign(String credentialId, String clientDataHash) throws Exception {
        Passkey p = passkeys.get(credentialId);
        if (p == null) {
            throw new Exception("Unknown passkey");
        }
        byte[] authData = ByteBuffer.allocate(37).put(MessageDigest.getInstance("SHA-256").digest(p.rpId.getBytes("UTF-8")))
                .put((byte) 0x05).putInt(++p.counter).array();
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(p.keys.getPrivate());
        signer.update(authData);
        signer.update(Base64.getUrlDecoder().decode(clientDataHash));
        return new JSONObject().put("credential_id", credentialId).put("authenticator_data", b64(authData))
                .put("signature", b64(signer.sign())).put("user_handle", p.userHandle);
    }

    static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
