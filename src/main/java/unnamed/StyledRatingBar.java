/*
 * RatingBar that checks the theme, loads style attributes through a ViewHelper, and then widens
 * itself so every star tile fits.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import com.iknowpc.R;

public final class StyledRatingBar extends RatingBar {

    public final ViewHelper viewHelper;

    /**
     * Instantiates a new styled rating bar.
     *
     * @param context the context.
     * @param attrs   the attrs.
     */
    public StyledRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.ratingBarStyle);
        ThemeChecker.check(this, getContext());
        viewHelper = new ViewHelper(this);
        viewHelper.loadFromAttributes(attrs, R.attr.ratingBarStyle);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When a tile bitmap exists, the width becomes tile width times star count, limited by the
        // width spec, while the measured height is kept. Example: 24 px tiles and 5 stars request
        // 120 px.
        Bitmap star = (Bitmap) viewHelper.tile;
        if (star != null) {
            setMeasuredDimension(View.resolveSizeAndState(star.getWidth() * getNumStars(),
                                                          widthMeasureSpec, 0),
                                 getMeasuredHeight());
        }
    }
}
