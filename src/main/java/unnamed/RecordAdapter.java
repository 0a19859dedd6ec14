/*
 * Adapter for one flat list mixing SectionHeader and RecordItem entries. View type 0 marks a
 * heading and 1 a login, and both use a bare padded TextView, bold for headings. items is public
 * and replaced from outside, so whoever changes it must notify the adapter, as RecyclerView
 * requires.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** The picker's list: section headings and logins; a tap on a login hands it to onClick. */
public final class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Row> {
    /**
     * Raw list: any entry that is not a SectionHeader is cast to RecordItem on bind, so an entry
     * of another type throws ClassCastException.
     */
    public List items = new ArrayList();
    public final Function1 onClick;

    public RecordAdapter(Function1 onClick) {
        this.onClick = onClick;
    }

    static final class Row extends RecyclerView.ViewHolder {
        Row(TextView view) {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof SectionHeader ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12 dp converted to pixels and truncated: a density of 2.75 gives 33 px, and 1.0 gives
        // 12.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == 0) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return new Row(view);
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        Object item = items.get(position);
        TextView view = (TextView) holder.itemView;
        if (item instanceof SectionHeader) {
            view.setText(((SectionHeader) item).title);
            // Views are recycled across positions, so a heading clears any listener left from a
            // login row it showed before.
            view.setOnClickListener(null);
        } else {
            VaultItem record = ((RecordItem) item).record;
            // Title on the first line and username on the second; a null field prints as "null"
            // through string concatenation.
            view.setText(record.title + "\n" + record.username);
            // The lambda captures this row's record, so a recycled view passes the login it shows
            // now, not one it showed earlier.
            view.setOnClickListener(v -> onClick.invoke(record));
        }
    }
}
