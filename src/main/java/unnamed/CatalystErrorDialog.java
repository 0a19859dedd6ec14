/*
 * Dialog that runs in one of two modes chosen by its constructor: kind 0 shows a given view on the
 * LogBox theme, and kind 1 wraps a RedBoxState on the RedBox theme. onCreate and onKeyUp both
 * switch on kind, and each cast of content relies on that pairing: a View for kind 0, a
 * RedBoxState for kind 1.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.iknowpc.R;

import java.util.WeakHashMap;

public final class CatalystErrorDialog extends Dialog {

  /**
   * Set only by the constructors; it decides how content is cast.
   */
  public final int kind;

  /**
   * Holds a View when kind is 0 and a RedBoxState when kind is 1.
   */
  public final Object content;

  public CatalystErrorDialog(Activity activity, View content) {
    super(activity, R.style.Theme_Catalyst_LogBox);
    this.kind = 0;
    this.content = content;
    requestWindowFeature(1);
    if (content != null) {
      setContentView(content);
    }
  }

  public CatalystErrorDialog(Activity activity, RedBoxState errorDialog) {
    super(activity, R.style.Theme_Catalyst_RedBox);
    this.kind = 1;
    this.content = errorDialog;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    int kind = this.kind;
    Object content = this.content;
    switch (kind) {
      case 0:
        // Only the view mode calls super.onCreate; the state mode skips it.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
          window.setBackgroundDrawable(new ColorDrawable(-16777216));
        }
        View view = (View) content;
        if (view != null) {
          // Builds a listener from a ListenerState and attaches it to the content view through
          // ViewCallbacks.setListener.
          ListenerState listenerState = new ListenerState(20);
          IndexedViewListener listenerSetter = new IndexedViewListener(3, listenerState);
          WeakHashMap tags = ViewTags.tags;
          ViewCallbacks.setListener(view, listenerSetter);
        }
        return;
      default:
        window = getWindow();
        if (window != null) {
          window.setBackgroundDrawable(new ColorDrawable(-16777216));
          // The state mode needs both a window and the state's content view; if either is null,
          // StateChecks.fail is called with a required-value message.
          ErrorContentView errorViewContainer = (ErrorContentView) ((RedBoxState) content).contentView;
          if (errorViewContainer != null) {
            SimpleViewListener listenerCloser = new SimpleViewListener(1);
            WeakHashMap tags = ViewTags.tags;
            ViewCallbacks.setListener(errorViewContainer, listenerCloser);
          } else {
            StateChecks.fail("Required value was null.");
          }
        } else {
          StateChecks.fail("Required value was null.");
        }
        return;
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Only kind 1 handles keys specially; the view mode goes straight to the default handling.
    switch (kind) {
      case 1:
        RedBoxState errorDialog = (RedBoxState) this.content;
        DevController errorViewManager = (DevController) errorDialog.controller;
        // Menu key
        if (keyCode == 82) {
          errorViewManager.showMenu();
          return true;
        }
        // When the key recognizer matches the focused view and key code, the controller is told,
        // yet the event still reaches the default handler, unlike the menu key, which is consumed.
        if (((KeyRecognizer) errorDialog.keyRecognizer).matches(getCurrentFocus(), keyCode)) {
          errorViewManager.onKeyRecognized();
        }
        return super.onKeyUp(keyCode, event);
    }
    return super.onKeyUp(keyCode, event);
  }
}
