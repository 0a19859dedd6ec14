/*
 * A boolean property that asks the host's toolbar to reapply window insets when its value changes.
 * The mode only picks the initial value, and afterChange does the same thing in every mode.
 */
package unnamed;

public final class ToolbarInsetsListener extends ChangeObservingProperty {
   public final int mode;
   public final ToolbarHost toolbarHost;

   public ToolbarInsetsListener(ToolbarHost host, int mode) {
      // modes 1 to 3 start out true, all others false
      super(mode >= 1 && mode <= 3 ? true : false);
      this.mode = mode;
      this.toolbarHost = host;
   }

   @Override
   public final void afterChange(PropertyReference property, Object oldValue, Object newValue) {
      // A change from false to true with insetsEnabled set calls requestApplyInsets. A change from
      // true to true, or any change while insetsEnabled is false, does nothing.
      switch(this.mode) {
         case 0:
            boolean changedTo = (Boolean)newValue;
            // oldValue is unboxed for the comparison, so both values must be non-null Booleans or
            // a NullPointerException follows.
            if ((Boolean)oldValue != changedTo && this.toolbarHost.insetsEnabled) {
               this.toolbarHost.getToolbar().requestApplyInsets();
            }
            break;
         case 1:
            changedTo = (Boolean)newValue;
            if ((Boolean)oldValue != changedTo && this.toolbarHost.insetsEnabled) {
               this.toolbarHost.getToolbar().requestApplyInsets();
            }
            break;
         case 2:
            changedTo = (Boolean)newValue;
            if ((Boolean)oldValue != changedTo && this.toolbarHost.insetsEnabled) {
               this.toolbarHost.getToolbar().requestApplyInsets();
            }
            break;
         case 3:
            changedTo = (Boolean)newValue;
            if ((Boolean)oldValue != changedTo && this.toolbarHost.insetsEnabled) {
               this.toolbarHost.getToolbar().requestApplyInsets();
            }
            break;
         default:
            changedTo = (Boolean)newValue;
            if ((Boolean)oldValue != changedTo && this.toolbarHost.insetsEnabled) {
               this.toolbarHost.getToolbar().requestApplyInsets();
            }
      }

   }
}
