/*
 * Passes an ActionProvider's visibility changes on to the menu that owns the item. While an owner
 * callback is set, each change marks the menu's visible-item list as stale and tells the menu that
 * its items changed.
 */
package unnamed;

import android.view.ActionProvider;

public final class ActionProviderVisibilityListener implements ActionProvider.VisibilityListener {
    public VisibilityCallback owner;
    public final ActionProvider actionProvider;

    public ActionProviderVisibilityListener(MenuItemWrapper wrapper, ActionProvider actionProvider) {
        this.actionProvider = actionProvider;
    }

    @Override
    public final void onActionProviderVisibilityChanged(boolean z) {
        VisibilityCallback callback = this.owner;
        if (callback != null) {
            MenuModel menu = ((MenuItemImplementation) callback.target).menu;
            menu.visibleItemsStale = true;
            menu.onItemsChanged(true);
        }
    }
}
