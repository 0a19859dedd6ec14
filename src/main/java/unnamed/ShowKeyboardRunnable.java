/*
 * Brings up the soft keyboard for a view in one of three modes. Mode 0 takes focus and then posts
 * mode 2, mode 1 requests input with no flags, and the remaining modes request it with the
 * implicit flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable implements Runnable {
   public final View view;
   public final int action;

	public ShowKeyboardRunnable(View view, int action) {
		this.action = action;
		this.view = view;
	}

	@Override
	public void run() {
		int action = this.action;
		View view = this.view;
		switch (action) {
			case 0:
			{
				view.requestFocus();
				// Posting defers the keyboard request to a later pass of the view's message queue,
				// so it runs after `requestFocus` has been processed.
				view.post(new ShowKeyboardRunnable(view, 2));
				break;
			}
			case 1:
			{
				((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
				break;
			}
			default:
			{
				// Any action other than 0 or 1 lands here.
				InputMethodManager manager = view.getContext().getSystemService(InputMethodManager.class);
				manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}
}
