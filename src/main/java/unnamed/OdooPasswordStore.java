/*
 * Saves one login to the server through the OdooSession held in target, so that saving again for
 * the same site and username changes the stored password instead of adding a record.
 * upsertCredential first finds or creates the itm.site row for the domain. It then looks up an
 * itm.access row for that site and the trimmed username, writing only its password when one is
 * found and otherwise creating a new login. Server errors from OdooSession.call reach the caller
 * unchanged, and a create that returns no number becomes CredentialSaveException.
 */
package unnamed;

import java.util.Objects;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The server's password records: sites (itm.site) and their logins (itm.access). */
public final class OdooPasswordStore {
    public final int kind;
    /**
     * Cast to OdooSession on every save; anything else makes upsertCredential throw
     * ClassCastException.
     */
    public final Object target;

    public OdooPasswordStore(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Example: domain "example.com", username " bob ", no page title and no stored login give a
     * new record named "example.com (bob)" with username "bob". Matching uses the domain only;
     * siteUrl is stored on a newly created site and echoed in the result.
     */
    public SaveResult upsertCredential(String domain, String siteName, String siteUrl, String username, String password, String originalPageTitle) throws JSONException, CredentialSaveException {
        String name = domain;
        Objects.requireNonNull(domain);
        Objects.requireNonNull(siteName);
        Objects.requireNonNull(username);
        Objects.requireNonNull(password);
        OdooSession handler = (OdooSession) this.target;
        JSONArray siteQuery = new JSONArray()
                .put(new JSONArray().put(new JSONArray().put("url").put("ilike").put(domain)))
                .put(new JSONArray().put("id").put("url"));
        JSONObject siteQueryOptions = new JSONObject();
        // ilike matches the domain anywhere in the url, so the first row whose url's host is the
        // domain is used.
        Object callKw = handler.call("itm.site", "search_read", siteQuery, siteQueryOptions);
        // A result that is not an array, null included, counts as no rows.
        JSONArray sites = callKw instanceof JSONArray ? (JSONArray) callKw : null;
        int siteId = 0;
        findSite: {
            // The loop stops at the first positive id, so duplicate sites for one host resolve to
            // whichever the server listed first.
            for (int i = 0; sites != null && i < sites.length() && siteId <= 0; i++) {
                JSONObject site = sites.optJSONObject(i);
                if (site != null && domain.equalsIgnoreCase(AppIdentity.UriHosts.host(site.optString("url", "")))) {
                    siteId = site.optInt("id", 0);
                }
            }
            // No row, or an id of 0 or less, counts as no match and falls through to creating
            // the site.
            if (siteId > 0) {
                break findSite;
            }
            // No existing site matched, so one is created.
            JSONArray siteValues = new JSONArray().put(new JSONObject().put("name", siteName).put("url", siteUrl));
            Object createdSite = OdooSession.callWithDefaultKwargs(handler, "itm.site", "create", siteValues);
            // create answers the new row's id; anything else, null included, aborts before any
            // login is touched.
            Number number = createdSite instanceof Number ? (Number) createdSite : null;
            if (number == null) {
                throw new CredentialSaveException("Could not create a site for " + domain + ".");
            }
            siteId = number.intValue();
        }
        // Only the username is trimmed; the password is sent exactly as given.
        String normalizedUsername = StringsKt.trim(username).toString();
        // A blank username skips the lookup, so each such save creates another login on the site.
        if (normalizedUsername.length() > 0) {
            JSONArray accessQuery = new JSONArray()
                    .put(new JSONArray().put(new JSONArray().put("site_id").put("=").put(siteId))
                            .put(new JSONArray().put("username").put("=").put(normalizedUsername)))
                    .put(new JSONArray().put("id"));
            // With limit 1 only one existing login is updated, even if several share the site and
            // username.
            JSONObject accessQueryOptions = new JSONObject().put("limit", 1);
            Object callKw2 = handler.call("itm.access", "search_read", accessQuery, accessQueryOptions);
            JSONArray accesses = callKw2 instanceof JSONArray ? (JSONArray) callKw2 : null;
            if (accesses != null && accesses.length() > 0) {
                JSONObject access = accesses.optJSONObject(0);
                int accessId;
                if (access != null) {
                    accessId = access.optInt("id", 0);
                } else {
                    accessId = 0;
                }
                if (accessId > 0) {
                    // Only the password is written; the existing record's name, username and notes
                    // stay as they were.
                    JSONArray writeArgs = new JSONArray().put(new JSONArray().put(accessId))
                            .put(new JSONObject().put("password", password));
                    OdooSession.callWithDefaultKwargs(handler, "itm.access", "write", writeArgs);
                    return new SaveResult(accessId, siteUrl, false);
                }
            }
        }
        // The record name prefers the page title, then domain plus username, and stays the bare
        // domain when both are empty.
        if (originalPageTitle != null && originalPageTitle.length() > 0) {
            name = originalPageTitle;
        } else if (normalizedUsername.length() > 0) {
            name = domain + " (" + normalizedUsername + ")";
        }
        JSONArray createArgs = new JSONArray();
        JSONObject credentialValues = new JSONObject();
        credentialValues.put("name", name);
        credentialValues.put("username", normalizedUsername);
        credentialValues.put("password", password);
        credentialValues.put("site_id", siteId);
        credentialValues.put("notes", "Saved from mobile AutoFill on Android.");
        createArgs.put(credentialValues);
        Object createdAccess = OdooSession.callWithDefaultKwargs(handler, "itm.access", "create", createArgs);
        Number createdId = createdAccess instanceof Number ? (Number) createdAccess : null;
        if (createdId == null) {
            throw new CredentialSaveException("Could not create the credential.");
        }
        return new SaveResult(createdId.intValue(), siteUrl, true);
    }

    /** What a save did on the server: the login's record, the site url, whether it was created. */
    public static final class SaveResult {
        public final int recordId;
        /**
         * Holds the siteUrl argument, which upsertCredential does not check for null.
         */
        public final Object recordName;
        public final boolean created;

        public SaveResult(int recordId, Object recordName, boolean created) {
            this.recordId = recordId;
            this.recordName = recordName;
            this.created = created;
        }
    }
}
