package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/** A parsed form: who shows it (package, web domain) and the ids of its fields by kind. */
public final class AutofillFieldMetadata {
    public final Object packageName;
    public final Object webDomain;
    public final Object webScheme;
    public final Object usernameIds;
    public final Object passwordIds;
    public final Object newPasswordIds;
    public final Object otpIds;
    public final Object codeIds;
    public final Object textValues;

    public AutofillFieldMetadata(String packageName, String webDomain, String webScheme, ArrayList usernameIds,
            ArrayList passwordIds, ArrayList newPasswordIds, ArrayList otpIds, HashMap textValues) {
        this.packageName = packageName;
        this.webDomain = webDomain;
        this.webScheme = webScheme;
        this.usernameIds = usernameIds;
        this.passwordIds = passwordIds;
        this.newPasswordIds = newPasswordIds;
        this.otpIds = otpIds;
        this.codeIds = otpIds;
        this.textValues = textValues;
    }

    /** A form in a browser page (the page's domain is known). */
    public boolean isWeb() {
        return webDomain != null;
    }

    /** The site or app, as the log and the screens name it. */
    public String label() {
        return isWeb() ? (String) webDomain : (String) packageName;
    }

    public String getLabel() {
        return label();
    }

    /** The typed password: a new password first, else the current one; null when none is typed. */
    public String passwordValue() {
        for (Object ids : new Object[] {newPasswordIds, passwordIds}) {
            for (Object id : (ArrayList) ids) {
                String value = (String) ((HashMap) textValues).get(id);
                if (value != null && !value.isEmpty()) {
                    return value;
                }
            }
        }
        return null;
    }
}
