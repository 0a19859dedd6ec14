/*
 * Callback with two behaviours chosen by mode, each finding a view by the numeric id in the first
 * element of the argument array. Mode 0 binds a FocusRestarter for that id to the view under
 * ModuleHost.KEY. If the view currently has focus, it also asks the input method manager to
 * restart input on it. Any other mode binds a null key and value to the view. Both return
 * ReadableMapType.INSTANCE whether or not the view is found.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import kotlin.jvm.functions.Function2;

public final class InputMethodRestarter implements Function2 {
    public final int mode;
    public final ModuleHost owner;

    /**
     * The parameters come in the reverse of the field order.
     */
    public InputMethodRestarter(ModuleHost owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object result, Object permission) {
        int selected = this.mode;
        ReadableMapType unit = ReadableMapType.INSTANCE;
        ModuleHost host = this.owner;
        InputMethodManager manager = null;
        // Only 0 selects the binding path; every other value, including negatives, takes the
        // default branch.
        switch (selected) {
            case 0: {
                Object[] args = (Object[]) result;
                ModulePermission viewTag = (ModulePermission) permission;
                // Null arguments throw NullPointerException here, before any view lookup.
                args.getClass();
                viewTag.getClass();
                // The first argument is read as the view id, so a non-numeric value
                // throws ClassCastException.
                int viewId = ((Number) args[0]).intValue();
                View view = host.getAppContext().findView(viewId);
                if (view != null) {
                    FocusRestarter restarter = new FocusRestarter(host, viewId);
                    ViewBindings.bindView(view, ModuleHost.KEY, restarter);
                    if (view.isFocused()) {
                        Context context = view.getContext();
                        Object systemService;
                        if (context != null) {
                            // "input_method" is the INPUT_METHOD_SERVICE name; the instanceof test
                            // below also covers a null context or a null service.
                            systemService = context.getSystemService("input_method");
                        } else {
                            systemService = null;
                        }
                        if (systemService instanceof InputMethodManager) {
                            manager = (InputMethodManager) systemService;
                        }
                        if (manager != null) {
                            // Input is restarted only when the view is focused and a manager was
                            // found; otherwise only the binding is made.
                            manager.restartInput(view);
                        }
                    }
                }
                return unit;
            }
            default: {
                Object[] args = (Object[]) result;
                ModulePermission viewTag = (ModulePermission) permission;
                args.getClass();
                viewTag.getClass();
                int viewId = ((Number) args[0]).intValue();
                View view = host.getAppContext().findView(viewId);
                if (view != null) {
                    ViewBindings.bindView(view, null, null);
                }
                return unit;
            }
        }
    }
}
