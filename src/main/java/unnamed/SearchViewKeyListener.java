/*
 * Handles keys in the search view's text field and acts only when a query text listener is set.
 * With no suggestion selected, releasing Enter over non-blank text with no modifiers starts a
 * search intent. With a suggestion selected in an open popup and an adapter present, Enter, Search
 * or Tab picks it, and left or right moves the cursor to the start or end while clearing the list
 * selection.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView$SearchAutoComplete;

public final class SearchViewKeyListener implements View.OnKeyListener {
    public final SearchViewImpl searchView;

    public SearchViewKeyListener(SearchViewImpl searchViewImpl) {
        this.searchView = searchViewImpl;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        SearchViewImpl searchViewImpl = this.searchView;
        SearchView$SearchAutoComplete searchAutoComplete = searchViewImpl.searchAutoComplete;
        if (searchViewImpl.queryTextListener != null) {
            if (!searchAutoComplete.isPopupShowing() || searchAutoComplete.getListSelection() == -1) {
                // Action 1 is ACTION_UP and key 66 is Enter; text of only spaces has a trimmed
                // length of 0 and starts nothing.
                if (TextUtils.getTrimmedLength(searchAutoComplete.getText()) != 0 && keyEvent.hasNoModifiers() && keyEvent.getAction() == 1 && keyCode == 66) {
                    view.cancelLongPress();
                    Intent intent = searchViewImpl.createIntent("android.intent.action.SEARCH", null, null, searchAutoComplete.getText().toString());
                    searchViewImpl.getContext().startActivity(intent);
                    return true;
                }
            } else if (searchViewImpl.queryTextListener != null && searchViewImpl.suggestionsAdapter != null && keyEvent.getAction() == 0 && keyEvent.hasNoModifiers()) {
                if (keyCode == 66 || keyCode == 84 || keyCode == 61) {
                    searchViewImpl.onItemClicked(searchAutoComplete.getListSelection());
                    return true;
                }
                if (keyCode == 21 || keyCode == 22) {
                    searchAutoComplete.setSelection(keyCode == 21 ? 0 : searchAutoComplete.length());
                    searchAutoComplete.setListSelection(0);
                    searchAutoComplete.clearListSelection();
                    searchAutoComplete.a();
                    return true;
                }
                // Up (19) reads the selection but returns false, leaving the event to default
                // handling.
                if (keyCode == 19) {
                    searchAutoComplete.getListSelection();
                    return false;
                }
            }
        }
        return false;
    }
}
