/*
 * Passes the given view unchanged to the d87 superclass constructor, adding nothing.
 */
package unnamed;

import android.view.View;

public final class ViewHolder2 extends d87 {
   public ViewHolder2(View view) {
      super(view);
   }
}
