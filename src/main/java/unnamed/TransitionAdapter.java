/*
 * Abstract bridge for driving a transition framework through untyped transition objects: checking
 * support, cloning, merging, targeting views, and scheduling or beginning transitions. Subclasses
 * implement the core operations. The optional hooks here do nothing by default, return null, or
 * run the completion runnable immediately.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TransitionAdapter {
    public abstract void addTargetView(View view, Object obj);

    public abstract void addTargets(Object obj, ArrayList arrayList);

    public abstract void beginDelayedTransition(ViewGroup sceneRoot, Object transition);

    public abstract boolean canHandle(Object obj);

    public abstract Object cloneTransition(Object obj);

    public abstract boolean hasTargets(Object obj);

    public abstract boolean isSupported();

    public abstract Object joinTransitions(Object obj, Object obj2);

    public abstract void replaceTargets(ArrayList arrayList, ArrayList arrayList2);

    public abstract void scheduleRemove(Object obj);

    public abstract void scheduleTransition(ModuleHost host, Object obj, TransitionHolder holder, Runnable runnable);

    public abstract void setSharedElementTargets(Object obj, View view, ArrayList arrayList);

    public abstract void setTransitionTargets(Object obj, Object obj2, ArrayList arrayList);

    /**
     * Returns null unless overridden, so callers must cope with an adapter that cannot wrap
     * transitions.
     */
    public Object wrapInSet(ViewGroup sceneRoot, Object transition) {
        return null;
    }

    public abstract Object mergeTransitions(Object obj, Object obj2);

    /**
     * Treats null and empty lists alike.
     */
    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public void setCallback(Object transitionObject, Callback callback) {
    }

    public void setProgress(Object transitionObject, float fraction) {
    }

    public void resetTarget(Object transitionObject) {
    }

    /**
     * Unless overridden, nothing is prepared: the runnable must be a CompletionRunnable, or the
     * cast fails, and it runs at once on the calling thread.
     */
    public void setupTransition(Object transitionObject, TransitionHolder holder, Task task, Runnable runnable) {
        ((CompletionRunnable) runnable).run();
    }
}
