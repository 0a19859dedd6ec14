/*
 * Pushes a shadow view's current width and height to React Native's UIManagerModule as the node
 * size for its id. As a GuardedRunnable, the work lives in runGuarded, which the base class runs
 * and guards against exceptions.
 */
package unnamed;

import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.uimanager.UIManagerModule;

public final class UpdateNodeSizeRunnable extends GuardedRunnable {
    public final ShadowView shadowNode;

    public UpdateNodeSizeRunnable(ShadowView shadowView, ThemedContext themedContext) {
        super(themedContext);
        this.shadowNode = shadowView;
    }

    @Override
    public final void runGuarded() {
        ShadowView shadowView = this.shadowNode;
        UIManagerModule uiManagerModule = ShadowView.getReactContext(shadowView).reactContext.getNativeModule(UIManagerModule.class);
        // When the context has no UIManagerModule the size update is skipped without error.
        if (uiManagerModule != null) {
            uiManagerModule.updateNodeSize(shadowView.getId(), shadowView.width, shadowView.height);
        }
    }
}
