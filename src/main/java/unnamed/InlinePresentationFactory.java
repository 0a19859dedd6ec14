/*
 * Turns a fill request's keyboard specs into one inline suggestion chip, or into null when the
 * specs can't be met. The instance only holds the context and the request. The static build takes
 * the instance as its first argument, checks the first presentation spec, and wraps the title,
 * subtitle and key icon into an InlinePresentation.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.service.autofill.FillRequest;
import android.service.autofill.InlinePresentation;
import android.view.inputmethod.InlineSuggestionsRequest;
import android.widget.inline.InlinePresentationSpec;

import androidx.autofill.inline.UiVersions;
import androidx.autofill.inline.v1.InlineSuggestionUi;

import com.iknowpc.R;

/** Inline suggestions (keyboard strip, API 30+) for the entries, when the request asks for them. */
public final class InlinePresentationFactory {
    public final Context context;
    public final FillRequest request;

    public InlinePresentationFactory(Context context, FillRequest request) {
        this.context = context;
        this.request = request;
    }

    /** Null when the keyboard asked for no inline suggestions or for a style this can't draw. */
    public static InlinePresentation build(InlinePresentationFactory factory, String title, String subtitle, boolean isVault) {
        InlineSuggestionsRequest inline = factory.request.getInlineSuggestionsRequest();
        if (inline == null || inline.getInlinePresentationSpecs().isEmpty()) {
            return null;
        }
        // Only the first spec is read, so every chip built from one request gets the same size and
        // style.
        InlinePresentationSpec spec = inline.getInlinePresentationSpecs().get(0);
        if (!UiVersions.getVersions(spec.getStyle()).contains(UiVersions.INLINE_UI_VERSION_1)) {
            return null;
        }
        // Every chip gets an empty, immutable attribution intent with request code 0.
        PendingIntent attribution = PendingIntent.getActivity(factory.context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        InlineSuggestionUi.Content content = InlineSuggestionUi.newContentBuilder(attribution)
                .setTitle(title)
                .setSubtitle(subtitle)
                .setStartIcon(Icon.createWithResource(factory.context, R.drawable.ic_iknowpc_key))
                .build();
        // The false argument marks the presentation as not pinned.
        return new InlinePresentation(content.getSlice(), spec, false);
    }
}
