package expo.modules.androidautofill;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iknowpc.R;

import java.util.Objects;

/**
 * Lets the user pick a vault record, listing records that match the requesting app or site ahead
 * of the rest.
 */
public final class AutofillPickerActivity extends unnamed.BaseActivity {

    public static final int CANCELED_RESULT_CODE = 0;

    public String mode;
    public String kind;
    public java.util.List matchingRecords = unnamed.EmptyList.INSTANCE;
    public java.util.List otherRecords = unnamed.EmptyList.INSTANCE;
    public unnamed.RecordAdapter adapter;

    /**
     * A blank query shows two headed sections, leaving out empty ones. Any other query shows one
     * flat list without headers, matching records first, keeping records whose label, domain, web
     * domain or package contains the trimmed, lower-cased query.
     */
    public static final void applySearchFilter(AutofillPickerActivity ctx, TextView countView, String str) {
        java.util.ArrayList displayItems = new java.util.ArrayList();
        if (unnamed.StringUtils.isBlank(str)) {
            if (!ctx.matchingRecords.isEmpty()) {
                displayItems.add(new unnamed.SectionHeader(ctx.getString(R.string.iknowpc_autofill_section_matching)));
                for (Object record : ctx.matchingRecords) {
                    displayItems.add(new unnamed.RecordItem((unnamed.VaultRecord) record));
                }
            }
            if (!ctx.otherRecords.isEmpty()) {
                displayItems.add(new unnamed.SectionHeader(ctx.getString(R.string.iknowpc_autofill_section_all)));
                for (Object record : ctx.otherRecords) {
                    displayItems.add(new unnamed.RecordItem((unnamed.VaultRecord) record));
                }
            }
        } else {
            java.util.List allRecords = unnamed.CollectionUtils.plus((java.util.Collection) ctx.matchingRecords, (Iterable) ctx.otherRecords);
            java.util.ArrayList filtered = new java.util.ArrayList();
            for (Object obj : allRecords) {
                unnamed.VaultRecord r = (unnamed.VaultRecord) obj;
                String query = unnamed.StringUtils.trim(str.toLowerCase(java.util.Locale.ROOT)).toString();
                boolean matches = query.length() == 0
                        || unnamed.StringUtils.contains(r.label.toLowerCase(java.util.Locale.ROOT), query, false)
                        || unnamed.StringUtils.contains(r.domain.toLowerCase(java.util.Locale.ROOT), query, false)
                        || unnamed.StringUtils.contains(Objects.toString(r.webDomain(), ""), query, false)
                        || unnamed.StringUtils.contains(Objects.toString(r.packageName, "").toLowerCase(java.util.Locale.ROOT), query, false);
                if (matches) filtered.add(obj);
            }
            for (Object record : filtered) {
                displayItems.add(new unnamed.RecordItem((unnamed.VaultRecord) record));
            }
        }
        // Needs the adapter that onCreate builds before the first call.
        unnamed.RecordAdapter a = ctx.adapter;
        if (a != null) {
            a.items = displayItems;
            a.notifyDataSetChanged();
        } else {
            unnamed.ErrorHelper.fail("adapter");
            throw null;
        }
        // The empty view shows only when nothing is listed, e.g. an empty vault or a query with no
        // hits.
        countView.setVisibility(displayItems.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iknowpc_autofill_picker);
        String str = getIntent().getStringExtra("iknowpc.mode");
        // Missing extras default to mode "picker" and kind "password".
        this.mode = str != null ? str : "picker";
        String str2 = getIntent().getStringExtra("iknowpc.kind");
        this.kind = str2 != null ? str2 : "password";

        android.content.Context appContext = getApplicationContext();
        unnamed.VaultState vault = unnamed.AutofillState.getVault(appContext);

        java.util.List records;
        // Kind "code" keeps only records where hasCode() is true.
        if (this.kind.equals("code")) {
            java.util.ArrayList withCode = new java.util.ArrayList();
            for (Object obj : (Iterable) vault.records) {
                if (((unnamed.VaultRecord) obj).hasCode()) {
                    withCode.add(obj);
                }
            }
            records = withCode;
        } else {
            records = vault.records;
        }

        boolean isWeb = getIntent().getBooleanExtra("iknowpc.is_web", false);
        String webDomain = getIntent().getStringExtra("iknowpc.web_domain");
        String pkg = getIntent().getStringExtra("iknowpc.package");

        java.util.List idDomains;
        // A non-empty web domain outranks the package name; with neither, split gets an empty
        // domain list.
        if (isWeb && webDomain != null && webDomain.length() != 0) {
            idDomains = unnamed.DomainMatcher.forWeb(getIntent().getStringExtra("iknowpc.web_scheme"), webDomain);
        } else if (pkg != null && pkg.length() != 0) {
            idDomains = unnamed.DomainMatcher.forPackage(pkg);
        } else {
            idDomains = unnamed.EmptyList.INSTANCE;
        }

        // First holds records matching idDomains, second the rest.
        kotlin.Pair split = unnamed.AutofillState.split(records, idDomains);
        this.matchingRecords = (java.util.List) split.getFirst();
        this.otherRecords = (java.util.List) split.getSecond();

        String label = getIntent().getStringExtra("iknowpc.label");
        unnamed.LockHolder.log(appContext,
                "picker (" + this.kind + ") for " + (label == null ? "?" : label)
                        + ": " + this.matchingRecords.size() + " match, " + this.otherRecords.size() + " others", "ext");

        RecyclerView list = findViewById(R.id.iknowpc_picker_list);
        TextView emptyView = findViewById(R.id.iknowpc_picker_empty);
        EditText searchInput = findViewById(R.id.iknowpc_picker_search);
        // The adapter must exist before the initial filter and the text watcher use it.
        this.adapter = new unnamed.RecordAdapter(new unnamed.ActionCallback(2, this));
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        unnamed.RecordAdapter a = this.adapter;
        if (a != null) {
            list.setAdapter(a);
            findViewById(R.id.iknowpc_picker_cancel).setOnClickListener(new unnamed.CancelClickListener(0, this));
            // Empty query gives the sectioned view on first display.
            applySearchFilter(this, emptyView, "");
            searchInput.addTextChangedListener(new unnamed.AutofillTextWatcher(0, this, emptyView));
        } else {
            unnamed.ErrorHelper.fail("adapter");
            throw null;
        }
    }
}
