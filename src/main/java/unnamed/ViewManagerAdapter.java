/*
 * A record wrapper that hands a React Native BaseViewManager to its RecordBase superclass.
 */
package unnamed;

import com.facebook.react.uimanager.BaseViewManager;

public final class ViewManagerAdapter extends RecordBase {
   public ViewManagerAdapter(BaseViewManager manager) {
      super(manager);
   }
}
