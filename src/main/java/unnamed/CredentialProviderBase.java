/*
 * Serves as the Credential Manager provider service. Each begin request from the platform is first
 * rebuilt as the matching androidx provider type, then answered from the vault that
 * AutofillState.loadVault reads on every call. Create requests get one entry whose pending intent
 * opens the passkey activity in register mode or the save activity. Get requests collect passkey
 * entries filtered by relying party and allowed ids, password entries matched through the caller's
 * lookup keys, and an open-vault action. Create and get cast this to the concrete service subclass
 * for titles, extras and caller lookups, and report failures from the vault work as TYPE_UNKNOWN.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import android.service.credentials.BeginCreateCredentialRequest;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.CallingAppInfo;
import android.service.credentials.ClearCredentialStateRequest;
import android.service.credentials.CredentialProviderService;

import expo.modules.androidautofill.AutofillAuthActivity;
import expo.modules.androidautofill.AutofillPickerActivity;
import expo.modules.androidautofill.AutofillSaveActivity;
import expo.modules.androidautofill.IknowpcCredentialProviderService;

import androidx.credentials.provider.Action;
import androidx.credentials.provider.BeginCreateCredentialResponse;
import androidx.credentials.provider.BeginCreateCustomCredentialRequest;
import androidx.credentials.provider.BeginCreatePasswordCredentialRequest;
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest;
import androidx.credentials.provider.BeginGetCredentialResponse;
import androidx.credentials.provider.BeginGetCustomCredentialOption;
import androidx.credentials.provider.BeginGetPasswordOption;
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption;
import androidx.credentials.provider.CreateEntry;
import androidx.credentials.provider.PasswordCredentialEntry;
import androidx.credentials.provider.PublicKeyCredentialEntry;
import androidx.credentials.provider.utils.BeginCreateCredentialUtil;
import androidx.credentials.provider.utils.BeginGetCredentialUtil;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Credential Manager provider backed by the local vault: offers create entries for passkeys and
 * passwords and lists the matching vault credentials for get requests (at most 10 password
 * entries per request).
 */
public abstract class CredentialProviderBase extends CredentialProviderService {

    @Override
    public final void onBeginCreateCredential(BeginCreateCredentialRequest request, CancellationSignal cancellationSignal, OutcomeReceiver callback) {
        // getClass() serves only as a null check here and below: a null value throws
        // NullPointerException before any vault work or callback.
        callback.getClass();
        OutcomeReceiver outcome = callback;
        String type = request.getType();
        type.getClass();
        Bundle data = request.getData();
        data.getClass();
        CallingAppInfo callingAppInfo = request.getCallingAppInfo();
        androidx.credentials.provider.CallingAppInfo callingApp = null;
        // Caller info is optional; without it the androidx request carries a null caller and the
        // log lines below print '?' for the package. When it is present, its signing info must be
        // non-null.
        if (callingAppInfo != null) {
            String packageName = callingAppInfo.getPackageName();
            packageName.getClass();
            SigningInfo signingInfo = callingAppInfo.getSigningInfo();
            signingInfo.getClass();
            String origin = callingAppInfo.getOrigin();
            Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
            List emptyList = Collections.emptyList();
            List signers = apkContentsSigners != null ? ArraysKt.asList(apkContentsSigners) : emptyList;
            Collection emptySet = Collections.emptySet();
            Collection publicKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? signingInfo.getPublicKeys() : null;
            Collection collection = publicKeys == null ? emptySet : publicKeys;
            int schemeVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? signingInfo.getSchemeVersion() : 0;
            Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
            List signerHistory = signingCertificateHistory != null ? ArraysKt.asList(signingCertificateHistory) : emptyList;
            boolean hasPastSigningCertificates = signingInfo.hasPastSigningCertificates();
            callingApp = new androidx.credentials.provider.CallingAppInfo(packageName, signingInfo, origin);
        }
        // Unparseable password or passkey requests fall back to a custom request.
        androidx.credentials.provider.BeginCreateCredentialRequest createRequest;
        // Type strings are compared exactly. Any other type, including an empty one, becomes a
        // custom request, which the vault step below rejects as unsupported.
        if (type.equals("android.credentials.TYPE_PASSWORD_CREDENTIAL")) {
            try {
                createRequest = new BeginCreatePasswordCredentialRequest(callingApp, data);
            } catch (Exception e) {
                createRequest = new BeginCreateCustomCredentialRequest(type, data, callingApp);
            }
        } else if (type.equals("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL")) {
            try {
                // A missing request JSON makes requestJson.getClass() throw, and the catch turns
                // that into a custom request. The client data hash may be absent and is then
                // passed on as null.
                String requestJson = data.getString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON");
                data.getByteArray("androidx.credentials.BUNDLE_KEY_CLIENT_DATA_HASH");
                requestJson.getClass();
                createRequest = new BeginCreatePublicKeyCredentialRequest(requestJson, callingApp, data, data.getByteArray("androidx.credentials.BUNDLE_KEY_CLIENT_DATA_HASH"));
            } catch (Exception e) {
                createRequest = new BeginCreateCustomCredentialRequest(type, data, callingApp);
            }
        } else {
            createRequest = new BeginCreateCustomCredentialRequest(type, data, callingApp);
        }

        // Precondition: the runtime object must be the concrete service subclass. The cast sits
        // outside the try, so a mismatch throws out of the method instead of reaching the
        // callback.
        final IknowpcCredentialProviderService self = (IknowpcCredentialProviderService) this;
        androidx.credentials.provider.CallingAppInfo caller = createRequest.getCallingAppInfo();
        Context context = self.getApplicationContext();
        try {
            Object createEntry = null;
            // The vault is read fresh for each request; its passkey and item counts feed the
            // per-type credential counts of the entry.
            Vault vault = AutofillState.loadVault(context);
            if (createRequest instanceof BeginCreatePublicKeyCredentialRequest) {
                String json = ((BeginCreatePublicKeyCredentialRequest) createRequest).getRequestJson();
                String rpId = null;
                // Only rp.id is read, and only for logging. Malformed JSON or a missing rp leaves
                // rpId null and the log shows '?', while an rp without an id yields an empty
                // string.
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(json);
                    org.json.JSONObject rp = obj.optJSONObject("rp");
                    if (rp != null) {
                        rpId = rp.optString("id");
                    }
                } catch (Exception e) {
                    // ignore
                }
                String rpDisplay = rpId != null ? rpId : "?";
                String callerLabel = caller != null ? caller.getPackageName() : "?";
                AutofillLog.record(context, "passkey registration offered for " + rpDisplay + " (" + callerLabel + ")", "ext");
                // The passkey activity is named by a string rather than a class, and its extras
                // are built from the mode "register".
                PendingIntent pendingIntent = PendingIntents.forActivity(context, "expo.modules.androidautofill.PasskeyActivity", self.modeExtras("register"));
                String title = self.entryTitle();
                title.getClass();
                LinkedHashMap map = new LinkedHashMap<String, Integer>();
                String description = self.entrySubtitle();
                // A subtitle over 300 characters throws here, and the outer catch turns that into
                // a TYPE_UNKNOWN error instead of an entry; a null subtitle passes.
                if (description != null && description.length() > 300) {
                    throw new IllegalArgumentException("Description must follow a limit of 300 characters.");
                }
                Icon icon = Icon.createWithResource(context, com.iknowpc.R.drawable.ic_iknowpc_passkey);
                // Counts keyed by credential type go into the entry. For example, a vault with 2
                // passkeys and 5 items yields {public key: 2, password: 5}, kept in insertion
                // order because the map is linked.
                map.put("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", Integer.valueOf(vault.passkeys.size()));
                map.put("android.credentials.TYPE_PASSWORD_CREDENTIAL", Integer.valueOf(vault.items.size()));
                createEntry = self.createEntry(title, pendingIntent, icon, description, map);
            } else if (createRequest instanceof BeginCreatePasswordCredentialRequest) {
                AutofillLog.record(context, "password save offered (credential manager) for " + (caller != null ? caller.getPackageName() : "?"), "ext");
                PendingIntent pendingIntent = PendingIntents.forActivity(context, AutofillSaveActivity.class, self.modeExtras("credman_save"));
                String title = self.entryTitle();
                title.getClass();
                LinkedHashMap map = new LinkedHashMap<String, Integer>();
                String description = self.entrySubtitle();
                if (description != null && description.length() > 300) {
                    throw new IllegalArgumentException("Description must follow a limit of 300 characters.");
                }
                Icon icon = Icon.createWithResource(context, com.iknowpc.R.drawable.ic_iknowpc_key);
                // A password save reports only the password count, which is the vault item total.
                map.put("android.credentials.TYPE_PASSWORD_CREDENTIAL", Integer.valueOf(vault.items.size()));
                createEntry = self.createEntry(title, pendingIntent, icon, description, map);
            } else {
                // Custom requests end here with no entry, including the fallbacks built above for
                // unparseable password or passkey data.
                outcome.onError(new android.credentials.CreateCredentialException(android.credentials.CreateCredentialException.TYPE_UNKNOWN, "Unsupported credential type"));
                return;
            }
            // The response holds just this one create entry and no remote entry; it is then
            // converted back to the framework type.
            List list = Collections.singletonList(createEntry);
            outcome.onResult(BeginCreateCredentialUtil.Companion.convertToFrameworkResponse(new BeginCreateCredentialResponse(list, null)));
        } catch (Exception e) {
            AutofillLog.record(context, "credential manager create failed: " + e.getMessage(), "ext");
            outcome.onError(new android.credentials.CreateCredentialException(android.credentials.CreateCredentialException.TYPE_UNKNOWN, e.getMessage()));
        }
    }

    /**
     * Converts every platform option first, then builds entries for each option from a single
     * vault load. A passkey option without request JSON ends the whole request with an error
     * before the vault is read, even if the other options are valid.
     */
    @Override
    public final void onBeginGetCredential(BeginGetCredentialRequest request, CancellationSignal cancellationSignal, OutcomeReceiver callback) {
        callback.getClass();
        ArrayList<androidx.credentials.provider.BeginGetCredentialOption> parsedOptions = new ArrayList<>();
        List<BeginGetCredentialOption> options = request.getBeginGetCredentialOptions();
        options.getClass();
        for (BeginGetCredentialOption beginOption : options) {
            String id = beginOption.getId();
            id.getClass();
            String type = beginOption.getType();
            type.getClass();
            Bundle candidateQueryData = beginOption.getCandidateQueryData();
            candidateQueryData.getClass();
            androidx.credentials.provider.BeginGetCredentialOption candidate;
            if (type.equals("android.credentials.TYPE_PASSWORD_CREDENTIAL")) {
                // An absent allowed-user-ids list becomes an empty set, so the option is not
                // narrowed by user id.
                ArrayList<String> allowedUserIds = candidateQueryData.getStringArrayList("androidx.credentials.BUNDLE_KEY_ALLOWED_USER_IDS");
                java.util.Set allowedIds = Collections.emptySet();
                if (allowedUserIds != null) {
                    allowedIds = CollectionsKt.toSet(allowedUserIds);
                }
                candidate = new BeginGetPasswordOption(allowedIds, candidateQueryData, id);
            } else if (type.equals("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL")) {
                try {
                    String requestJson = candidateQueryData.getString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON");
                    candidateQueryData.getByteArray("androidx.credentials.BUNDLE_KEY_CLIENT_DATA_HASH");
                    requestJson.getClass();
                    candidate = new BeginGetPublicKeyCredentialOption(candidateQueryData, id, requestJson, candidateQueryData.getByteArray("androidx.credentials.BUNDLE_KEY_CLIENT_DATA_HASH"));
                } catch (Exception e) {
                    // Returns at once, so options after this one are never parsed and no entries
                    // are sent.
                    callback.onError(new android.credentials.GetCredentialException(android.credentials.GetCredentialException.TYPE_UNKNOWN, "The passkey request could not be read"));
                    return;
                }
            } else {
                candidate = new BeginGetCustomCredentialOption(id, type, candidateQueryData);
                // An empty id or type throws IllegalArgumentException straight out of the method,
                // and no callback is made for it.
                if (id.length() <= 0) {
                    throw new IllegalArgumentException("id should not be empty");
                }
                if (type.length() <= 0) {
                    throw new IllegalArgumentException("type should not be empty");
                }
            }
            parsedOptions.add(candidate);
        }
        // Same caller conversion as in the create path; a null platform caller leaves callingApp
        // null, and the lookup helpers below receive it that way.
        CallingAppInfo callingAppInfo = request.getCallingAppInfo();
        androidx.credentials.provider.CallingAppInfo callingApp = null;
        if (callingAppInfo != null) {
            String packageName = callingAppInfo.getPackageName();
            packageName.getClass();
            SigningInfo signingInfo = callingAppInfo.getSigningInfo();
            signingInfo.getClass();
            String origin = callingAppInfo.getOrigin();
            Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
            List emptyList = Collections.emptyList();
            List signers = apkContentsSigners != null ? ArraysKt.asList(apkContentsSigners) : emptyList;
            Collection emptySet = Collections.emptySet();
            Collection publicKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? signingInfo.getPublicKeys() : null;
            Collection collection = publicKeys == null ? emptySet : publicKeys;
            int schemeVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? signingInfo.getSchemeVersion() : 0;
            Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
            List signerHistory = signingCertificateHistory != null ? ArraysKt.asList(signingCertificateHistory) : emptyList;
            boolean hasPastSigningCertificates = signingInfo.hasPastSigningCertificates();
            callingApp = new androidx.credentials.provider.CallingAppInfo(packageName, signingInfo, origin);
        }

        // Same cast precondition as in the create path, again before the try.
        IknowpcCredentialProviderService self = (IknowpcCredentialProviderService) this;
        OutcomeReceiver outcome = callback;
        Context context = self.getApplicationContext();
        try {
            Vault vault = AutofillState.loadVault(context);
            ArrayList entryList = new ArrayList();
            ArrayList actionList = new ArrayList();
            // Each parsed option adds its own entries; custom options match neither branch and add
            // nothing.
            for (androidx.credentials.provider.BeginGetCredentialOption opt : parsedOptions) {
                if (opt instanceof BeginGetPublicKeyCredentialOption) {
                    String json = ((BeginGetPublicKeyCredentialOption) opt).getRequestJson();
                    org.json.JSONObject obj = new org.json.JSONObject(json);
                    // The relying party id comes from the request's rpId. If that is empty, the
                    // host of the caller's web domain is used. Failing both it stays empty, which
                    // matches only passkeys stored with an empty rpId.
                    String rpId = obj.optString("rpId", "");
                    if (rpId.length() == 0) {
                        String origin = self.webDomainFor(callingApp);
                        if (origin != null) {
                            rpId = AppIdentity.UriHosts.host(origin);
                            if (rpId == null) rpId = "";
                        } else {
                            rpId = "";
                        }
                    }

                    java.util.HashSet allowed = new java.util.HashSet();
                    // Ids in allowCredentials are collected as given, with blank ones skipped;
                    // array items that are not objects count as blank.
                    org.json.JSONArray array = obj.optJSONArray("allowCredentials");
                    if (array != null) {
                        for (int index = 0; index < array.length(); index++) {
                            org.json.JSONObject desc = array.optJSONObject(index);
                            String credentialId = desc != null ? desc.optString("id", "") : "";
                            if (credentialId == null) credentialId = "";
                            if (credentialId.length() > 0) allowed.add(credentialId);
                        }
                    }

                    java.util.List filtered = new java.util.ArrayList();
                    // Example: with rpId "rp1" and allowed ids {a}, vault passkeys (rp1, a), (rp1,
                    // b) and (rp2, a) leave only the first. With no allowed ids, both rp1 passkeys
                    // stay.
                    for (Object credential : vault.passkeys) {
                        VaultPasskey passkey = (VaultPasskey) credential;
                        if (!passkey.rpId.equals(rpId)) continue;
                        if (!allowed.isEmpty() && !allowed.contains(passkey.credentialId)) continue;
                        filtered.add(credential);
                    }

                    String callerPkg = callingApp != null ? callingApp.getPackageName() : null;
                    String callerLabel = callerPkg != null ? callerPkg : "?";
                    // Logs the resolved relying party, the caller, the allowed-id count, the
                    // matches and the vault's passkey total.
                    AutofillLog.record(context, "passkey list for " + rpId + " from " + callerLabel + " (allowed ids: " + allowed.size() + "): " + filtered.size() + " available of " + vault.passkeys.size(), "ext");
                    for (Object filteredObject : filtered) {
                        VaultPasskey passkey = (VaultPasskey) filteredObject;
                        // Each entry's intent carries extras built from that passkey and the
                        // resolved rpId.
                        PendingIntent pendingIntent = PendingIntents.forActivity(context, "expo.modules.androidautofill.PasskeyActivity", self.assertExtras(passkey, rpId));
                        String displayName = passkey.userName;
                        // The entry title is the passkey's user name, or the rpId when that is
                        // null; the display name is always the rpId.
                        entryList.add(new PublicKeyCredentialEntry.Builder(context, displayName != null ? displayName : rpId, pendingIntent, (BeginGetPublicKeyCredentialOption) opt).setDisplayName(rpId).setIcon(Icon.createWithResource(context, com.iknowpc.R.drawable.ic_iknowpc_passkey)).build());
                    }
                } else if (opt instanceof BeginGetPasswordOption) {
                    List lookupKeys = self.lookupKeysFor(callingApp);
                    // Only the first list of the pair from partitionItems is used as the matching
                    // credentials. The log below counts all of them, before the cap is applied.
                    List credentials = (List) AutofillState.partitionItems(vault.items, lookupKeys).getFirst();

                    String callerPkg = callingApp != null ? callingApp.getPackageName() : null;
                    String callerLabel = callerPkg != null ? callerPkg : "?";
                    String webDomain = self.webDomainFor(callingApp);
                    // The log label prefers the caller's web domain, then its package name, then
                    // '?'.
                    String label = webDomain != null ? webDomain : callerLabel;
                    AutofillLog.record(context, "password list (credential manager) for " + label + ": " + credentials.size() + " match", "ext");
                    // The cap of ten applies to each password option, so a request with two
                    // password options can list up to twenty entries.
                    for (Object credentialObject : CollectionsKt.take((Iterable) credentials, 10)) {
                        VaultItem credential = (VaultItem) credentialObject;
                        PendingIntent pendingIntent = PendingIntents.forActivity(context, AutofillAuthActivity.class, self.passwordExtras(credential));
                        // Each entry shows the username, with the item title as its display name,
                        // and its intent opens the auth activity with that item's extras.
                        entryList.add(new PasswordCredentialEntry.Builder(context, credential.username, pendingIntent, (BeginGetPasswordOption) opt).setDisplayName(credential.title).setIcon(Icon.createWithResource(context, com.iknowpc.R.drawable.ic_iknowpc_key)).build());
                    }
                    // One open-vault action is added for each password option, even when no
                    // credentials match; it opens the picker with extras for this caller.
                    PendingIntent pendingIntent = PendingIntents.forActivity(context, AutofillPickerActivity.class, self.pickerExtras(callingApp));
                    actionList.add(new Action(self.getString(com.iknowpc.R.string.iknowpc_autofill_open_vault), pendingIntent, self.getString(com.iknowpc.R.string.iknowpc_autofill_open_vault_subtitle)));

                }
            }
            // The response holds the entries and actions, an empty list of authentication actions
            // and no remote entry.
            outcome.onResult(BeginGetCredentialUtil.Companion.convertToFrameworkResponse(new BeginGetCredentialResponse(entryList, actionList, Collections.emptyList(), null)));
        } catch (Exception e) {
            AutofillLog.record(context, "credential manager get failed: " + e.getMessage(), "ext");
            outcome.onError(new android.credentials.GetCredentialException(android.credentials.GetCredentialException.TYPE_UNKNOWN, e.getMessage()));
        }
    }

    /**
     * Reports success for any caller with a non-empty package name, without reading or changing
     * vault state. Caller info and its signing info must be non-null, or the accessors and
     * getClass() checks throw NullPointerException.
     */
    @Override
    public final void onClearCredentialState(ClearCredentialStateRequest request, CancellationSignal cancellationSignal, OutcomeReceiver callback) {
        callback.getClass();
        OutcomeReceiver outcome = callback;
        String packageName = request.getCallingAppInfo().getPackageName();
        packageName.getClass();
        SigningInfo signingInfo = request.getCallingAppInfo().getSigningInfo();
        signingInfo.getClass();
        request.getCallingAppInfo().getOrigin();
        Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
        if (apkContentsSigners != null) {
            ArraysKt.asList(apkContentsSigners);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            signingInfo.getPublicKeys();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            signingInfo.getSchemeVersion();
        }
        Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
        if (signingCertificateHistory != null) {
            ArraysKt.asList(signingCertificateHistory);
        }
        signingInfo.hasPastSigningCertificates();
        signingInfo.hasMultipleSigners();
        // An empty package name throws IllegalArgumentException instead of answering the callback.
        if (packageName.length() > 0) {
            outcome.onResult(null);
        } else {
            throw new IllegalArgumentException("packageName must not be empty");
        }
    }
}
