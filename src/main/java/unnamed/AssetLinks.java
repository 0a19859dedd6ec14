/*
 * Fetches a relying party's asset links JSON and checks whether one of its statements grants the
 * given package login delegation under one of the app's certificate fingerprints. url builds the
 * address from a system-property template, and isLinked downloads, parses and scans the file on
 * every call.
 */
package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A relying party's Digital Asset Links: whether it lets an app sign in with its passkeys. The
 * file is the relying party's https://<rpId>/.well-known/assetlinks.json, or the address in the
 * setting iknowpc.assetlinks.url (%s = the relying party).
 */
public final class AssetLinks {
    /** rpId|package|fingerprints -> (checked at, linked). */
    public static final HashMap cache = new HashMap();

    private AssetLinks() {
    }

    public static String url(String rpId) {
        return String.format(System.getProperty("iknowpc.assetlinks.url", "https://%s/.well-known/assetlinks.json"), rpId);
    }

    /**
     * Network failures and a body that is not a JSON array throw to the caller; only a non-200
     * status or no matching statement gives false.
     */
    public static boolean isLinked(String rpId, String packageName, List<String> fingerprints) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url(rpId)).openConnection();
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(8000);
        if (connection.getResponseCode() != 200) {
            connection.disconnect();
            return false;
        }
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONArray statements = new JSONArray(body);
        for (int i = 0; i < statements.length(); i++) {
            JSONObject statement = statements.getJSONObject(i);
            JSONObject target = statement.optJSONObject("target");
            JSONArray relation = statement.optJSONArray("relation");
            boolean logins = false;
            for (int k = 0; relation != null && k < relation.length(); k++) {
                logins |= "delegate_permission/common.get_login_creds".equals(relation.optString(k));
            }
            // A statement counts only if its target names this exact package and its relation list
            // contains the login-credentials permission anywhere.
            if (target == null || !packageName.equals(target.optString("package_name"))
                    || !logins) {
                continue;
            }
            JSONArray listed = target.optJSONArray("sha256_cert_fingerprints");
            for (int j = 0; listed != null && j < listed.length(); j++) {
                // Listed fingerprints lose their colons and are upper-cased before lookup, so
                // "ab:cd" is compared as "ABCD"; the given list must already use that form.
                if (fingerprints.contains(listed.getString(j).replace(":", "").toUpperCase())) {
                    return true;
                }
            }
        }
        return false;
    }
}
