package unnamed;

import android.content.Context;

import org.json.JSONObject;

/** The server sign-in the app shares with the autofill screens (autofill_credentials.bin). */
public final class SharedCredentialReader {
    private SharedCredentialReader() {
    }

    /** Null when the app shared none, or the file lacks the url, the login or the password. */
    public static ServerConfig read(Context context) {
        String text = VaultFiles.read(context, "autofill_credentials.bin");
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            String url = json.optString("url", "");
            String login = json.optString("login", "");
            String password = json.optString("password", "");
            if (url.isEmpty() || login.isEmpty() || password.isEmpty()) {
                return null;
            }
            while (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            return new ServerConfig(url, json.optString("database", ""), login, password);
        } catch (Exception e) {
            return null;
        }
    }
}
