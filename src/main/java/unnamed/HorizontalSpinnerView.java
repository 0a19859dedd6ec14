/*
 * Abstract base that combines a horizontal scroll view with an adapter item-selection listener for
 * subclasses to fill in.
 */
package unnamed;

import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class HorizontalSpinnerView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
   protected HorizontalSpinnerView() {
      super(null);
   }
}
