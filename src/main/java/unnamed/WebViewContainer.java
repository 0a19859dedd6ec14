/*
 * FrameLayout that holds a single AppWebView with a transparent background; getContainerId works
 * the other way, from a WebView up to its parent's id.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

public final class WebViewContainer extends FrameLayout {
    public final AppWebView webView;

    public WebViewContainer(ThemedContext themedContext, AppWebView webView) {
        super(themedContext);
        // Color 0 is fully transparent, so the container's background shows through.
        webView.setBackgroundColor(0);
        addView(webView);
        View childAt = getChildAt(0);
        childAt.getClass();
        this.webView = (AppWebView) childAt;
    }

    public static final int getContainerId(WebView webView) {
        webView.getClass();
        ViewParent parent = webView.getParent();
        View view = parent instanceof View ? (View) parent : null;
        // Returns -1 when the parent is missing or is not a View.
        return view == null ? -1 : view.getId();
    }

    public final AppWebView getWebView() {
        return this.webView;
    }
}
