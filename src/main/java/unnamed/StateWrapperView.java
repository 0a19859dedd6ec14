package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.react.uimanager.StateWrapper;

public abstract class StateWrapperView extends ViewGroup {
    public StateWrapper stateWrapper;
    public float radius;
    public float extent;
    public float offsetX;
    public float offsetY;

    public StateWrapperView(Context context) {
        super(context);
    }

    public final void setStateWrapper(StateWrapper stateWrapper) {
        this.stateWrapper = stateWrapper;
    }
}
