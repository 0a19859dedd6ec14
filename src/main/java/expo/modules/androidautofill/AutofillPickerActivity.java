/*
 * Shows a searchable list of vault records, lets the user pick one to fill an autofill request or
 * answer a Credential Manager request, and returns it. onCreate reads the mode, kind and target
 * identity from intent extras. When kind is "code", it first keeps only records that have a code.
 * It then builds identity domains from the web domain or the package name, splits the records with
 * AutofillState.partitionItems, and renders them through RecordAdapter. applySearchFilter rebuilds
 * the adapter's item list from matchingRecords and otherRecords, and runs once at startup with an
 * empty filter. A tap runs onPick, which shows a biometric prompt. Its answer reaches
 * onPickUnlocked, which returns a password credential for mode "credman_picker" or an autofill
 * Dataset otherwise. The mode, kind and adapter fields are set in onCreate and read by all later
 * calls.
 */
package expo.modules.androidautofill;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.autofill.Dataset;

import com.iknowpc.R;

import java.util.List;

import java.util.Objects;

public final class AutofillPickerActivity extends unnamed.BaseActivity {

    public static final int CANCELED_RESULT_CODE = 0;

    public String mode;
    public String kind;
    /**
     * Starts as an empty list so filtering works before onCreate fills it; both lists are replaced
     * in onCreate.
     */
    public java.util.List matchingRecords = java.util.Collections.EMPTY_LIST;
    public java.util.List otherRecords = java.util.Collections.EMPTY_LIST;
    /**
     * Null until onCreate; any use before then throws UninitializedPropertyAccessException.
     */
    public unnamed.RecordAdapter adapter;

    /**
     * Blank filter text gives a grouped view: each non-empty group gets a section header followed
     * by its records, matching group first. Any other text gives a flat list with no headers. It
     * contains the records from both groups, in order, that match the query.
     */
    public static final void applySearchFilter(AutofillPickerActivity ctx, TextView emptyView, String filterText) {
        java.util.ArrayList displayItems = new java.util.ArrayList();
        if (kotlin.text.StringsKt.isBlank(filterText)) {
            if (!ctx.matchingRecords.isEmpty()) {
                displayItems.add(new unnamed.SectionHeader(ctx.getString(R.string.iknowpc_autofill_section_matching)));
                for (Object record : ctx.matchingRecords) {
                    displayItems.add(new unnamed.RecordItem((unnamed.VaultItem) record));
                }
            }
            if (!ctx.otherRecords.isEmpty()) {
                displayItems.add(new unnamed.SectionHeader(ctx.getString(R.string.iknowpc_autofill_section_all)));
                for (Object record : ctx.otherRecords) {
                    displayItems.add(new unnamed.RecordItem((unnamed.VaultItem) record));
                }
            }
        } else {
            // Matching records come first, so search hits keep the matching group ahead of the
            // others.
            java.util.List allRecords = kotlin.collections.CollectionsKt.plus((java.util.Collection) ctx.matchingRecords, (Iterable) ctx.otherRecords);
            java.util.ArrayList filtered = new java.util.ArrayList();
            for (Object obj : allRecords) {
                unnamed.VaultItem record = (unnamed.VaultItem) obj;
                // The query is lowercased with Locale.ROOT and trimmed. For example, filter " Mail
                // " becomes "mail", which matches a record titled "Gmail".
                String query = kotlin.text.StringsKt.trim((CharSequence) filterText.toLowerCase(java.util.Locale.ROOT)).toString();
                // A record matches on its title, domain, web domain or package name. A null web
                // domain or package name becomes "", which can only match an empty query.
                boolean matches = query.length() == 0
                        || kotlin.text.StringsKt.contains(record.title.toLowerCase(java.util.Locale.ROOT), query, false)
                        || kotlin.text.StringsKt.contains(record.domain.toLowerCase(java.util.Locale.ROOT), query, false)
                        || kotlin.text.StringsKt.contains(Objects.toString(record.webDomain(), ""), query, false)
                        || kotlin.text.StringsKt.contains(Objects.toString(record.packageName, "").toLowerCase(java.util.Locale.ROOT), query, false);
                if (matches) filtered.add(obj);
            }
            for (Object record : filtered) {
                displayItems.add(new unnamed.RecordItem((unnamed.VaultItem) record));
            }
        }
        // The adapter's list is replaced as a whole and the adapter is told to redraw every row.
        unnamed.RecordAdapter adapter = ctx.adapter;
        if (adapter != null) {
            adapter.items = displayItems;
            adapter.notifyDataSetChanged();
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Headers count as items, so with a blank filter the empty view appears only when both
        // groups are empty.
        emptyView.setVisibility(displayItems.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iknowpc_autofill_picker);
        String modeExtra = getIntent().getStringExtra("iknowpc.mode");
        // A missing mode means "picker", which leads to the Dataset path in onPickUnlocked.
        this.mode = modeExtra != null ? modeExtra : "picker";
        String kindExtra = getIntent().getStringExtra("iknowpc.kind");
        this.kind = kindExtra != null ? kindExtra : "password";

        android.content.Context appContext = getApplicationContext();
        unnamed.Vault vault = unnamed.AutofillState.loadVault(appContext);

        java.util.List records;
        // Code mode drops records without a code, so only records that can supply a code are
        // offered.
        if (this.kind.equals("code")) {
            java.util.ArrayList withCode = new java.util.ArrayList();
            for (Object obj : (Iterable) vault.items) {
                if (((unnamed.VaultItem) obj).hasCode()) {
                    withCode.add(obj);
                }
            }
            records = withCode;
        } else {
            records = vault.items;
        }

        boolean isWeb = getIntent().getBooleanExtra("iknowpc.is_web", false);
        String webDomain = getIntent().getStringExtra("iknowpc.web_domain");
        String pkg = getIntent().getStringExtra("iknowpc.package");

        java.util.List idDomains;
        // The web domain takes precedence when the request is marked as web and the domain is
        // non-empty. Otherwise the package name is used, and with neither, the identity list is
        // empty.
        if (isWeb && webDomain != null && webDomain.length() != 0) {
            idDomains = unnamed.AppIdentity.forWeb(getIntent().getStringExtra("iknowpc.web_scheme"), webDomain);
        } else if (pkg != null && pkg.length() != 0) {
            idDomains = unnamed.AppIdentity.forPackage(pkg);
        } else {
            idDomains = java.util.Collections.EMPTY_LIST;
        }

        // The first half of the pair becomes the group shown first under the matching header; the
        // second half goes under the all header.
        kotlin.Pair split = unnamed.AutofillState.partitionItems(records, idDomains);
        this.matchingRecords = (java.util.List) split.getFirst();
        this.otherRecords = (java.util.List) split.getSecond();

        String label = getIntent().getStringExtra("iknowpc.label");
        // The log gives the kind, the target label ("?" when absent) and the size of each group.
        unnamed.AutofillLog.log(appContext,
                "picker (" + this.kind + ") for " + (label == null ? "?" : label)
                        + ": " + this.matchingRecords.size() + " match, " + this.otherRecords.size() + " others", "ext");

        RecyclerView list = findViewById(R.id.iknowpc_picker_list);
        TextView emptyView = findViewById(R.id.iknowpc_picker_empty);
        EditText searchInput = findViewById(R.id.iknowpc_picker_search);
        // Each tapped row calls onPick with that row's record.
        this.adapter = new unnamed.RecordAdapter(entry -> onPick((unnamed.VaultItem) entry));
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        unnamed.RecordAdapter adapter = this.adapter;
        if (adapter != null) {
            list.setAdapter(adapter);
            findViewById(R.id.iknowpc_picker_cancel).setOnClickListener(new unnamed.CancelClickListener(0, this));
            // The initial render uses an empty filter, so the list opens in the grouped view.
            applySearchFilter(this, emptyView, "");
            searchInput.addTextChangedListener(new unnamed.AutofillTextWatcher(0, this, emptyView));
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    /** A tap on a login: unlock, then fill. */
    public final Object onPick(unnamed.VaultItem entry) {
        // Throws NullPointerException if no record was passed.
        entry.getClass();
        Context applicationContext = getApplicationContext();
        String kind = this.kind;
        // kind is null only if onCreate has not run.
        if (kind == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("kind");
            throw null;
        }
        String unlockValue = entry.title;
        // "code" gets the code wording; every other kind gets the fill wording.
        String message = kind.equals("code")
                ? getString(R.string.iknowpc_autofill_unlock_code, unlockValue)
                : getString(R.string.iknowpc_autofill_unlock_fill, unlockValue);
        message.getClass();
        String title = getString(R.string.iknowpc_autofill_unlock_title);
        title.getClass();
        // The outcome arrives later through onPickUnlocked; this branch returns as
        // soon as the prompt is requested.
        unnamed.BiometricAuthenticator.showBiometricPrompt(this, title, message, true,
                granted -> onPickUnlocked(applicationContext, entry, granted));
        // Returns Unit so the method fits the adapter's Kotlin callback type.
        return kotlin.Unit.INSTANCE;
    }

    /** The unlock's answer for a picked login. */
    public final Object onPickUnlocked(android.content.Context context, unnamed.VaultItem record, Object granted) {
        AutofillPickerActivity activity = this;
        // A denied unlock is only logged. No result is set and the activity stays open, so the
        // user can pick again or cancel.
        if (!(Boolean) granted) {
            unnamed.AutofillLog.log(context, "picker: cancelled at unlock", "ext");
        } else {
            String mode = activity.mode;
            if (mode == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mode");
                throw null;
            }
            // Only "credman_picker" returns a Credential Manager response; every other mode,
            // including the default "picker", builds a Dataset.
            if (mode.equals("credman_picker")) {
                int sdkVersion = Build.VERSION.SDK_INT;
                // Below API 34 there is no Credential Manager response to build, so the request is
                // cancelled.
                if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Usage is recorded before the response is built.
                    unnamed.AutofillFiller.recordUsage(context, record);
                    unnamed.AutofillLog.log(context, "picker: credential manager password for record " + record.id, "ext");
                    String username = record.username;
                    String password = record.password;
                    Intent intent = new Intent();
                    androidx.credentials.PasswordCredential credential = new androidx.credentials.PasswordCredential(username, password);
                    androidx.credentials.GetCredentialResponse response = new androidx.credentials.GetCredentialResponse(credential);
                    if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        androidx.credentials.provider.PendingIntentHandler.setGetCredentialResponse(intent, response);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("androidx.credentials.provider.extra.EXTRA_CREDENTIAL_TYPE", "android.credentials.TYPE_PASSWORD_CREDENTIAL");
                        bundle.putBundle("androidx.credentials.provider.extra.EXTRA_CREDENTIAL_DATA", credential.getData());
                        intent.putExtra("android.service.credentials.extra.GET_CREDENTIAL_RESPONSE", bundle);
                    }
                    // The intent carries the password response.
                    activity.setResult(RESULT_OK, intent);
                } else {
                    activity.setResult(RESULT_CANCELED);
                }
                activity.finish();
            } else {
                String kind = activity.kind;
                if (kind == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("kind");
                    throw null;
                }
                // The autofill ids of the target fields come from intent extras. kind tells
                // buildDataset which of the three lists to fill.
                List usernameIds = unnamed.AutofillIds.readIds(activity.getIntent(), "iknowpc.username_ids");
                List passwordIds = unnamed.AutofillIds.readIds(activity.getIntent(), "iknowpc.password_ids");
                Dataset dataset = unnamed.AutofillFiller.buildDataset(context, record, kind, usernameIds, passwordIds, unnamed.AutofillIds.readIds(activity.getIntent(), "iknowpc.otp_ids"));
                int recordId = record.id;
                // A null dataset means the record had nothing for this kind, so the request is
                // cancelled.
                if (dataset == null) {
                    unnamed.AutofillLog.log(context, "picker: nothing to fill for record " + recordId, "ext");
                    activity.setResult(RESULT_CANCELED);
                } else {
                    String currentKind = activity.kind;
                    if (currentKind == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("kind");
                        throw null;
                    }
                    // Only password fills count as usage; code fills do not.
                    if (currentKind.equals("password")) {
                        unnamed.AutofillFiller.recordUsage(context, record);
                    }
                    String filledKind = activity.kind;
                    if (filledKind == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("kind");
                        throw null;
                    }
                    String host = unnamed.AppIdentity.UriHosts.host(record.url);
                    String hostText = host == null ? "no host" : host;
                    unnamed.AutofillLog.log(context, "picker: filled " + filledKind + " for record " + recordId + " (" + hostText + ")", "ext");
                    // The Dataset is returned under the framework's autofill authentication result
                    // key.
                    activity.setResult(RESULT_OK, new Intent().putExtra("android.view.autofill.extra.AUTHENTICATION_RESULT", dataset));
                }
                // The fill path finishes whether it returned a Dataset or a cancellation.
                activity.finish();
            }
        }
        // Returns Unit so the method fits the prompt callback's Kotlin function type.
        return kotlin.Unit.INSTANCE;
    }
}
