/*
 * Static pass-throughs that let callers refresh autocomplete suggestions or set the input method
 * mode on a SearchView's text field.
 */
package unnamed;

import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

public abstract class SearchViewHelper {
    public static void refreshResults(AutoCompleteTextView autoCompleteTextView) {
        autoCompleteTextView.refreshAutoCompleteResults();
    }

    public static void setInputMode(SearchView.SearchAutoComplete searchAutoComplete, int mode) {
        searchAutoComplete.setInputMethodMode(mode);
    }
}
