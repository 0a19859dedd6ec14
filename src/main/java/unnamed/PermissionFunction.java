/*
 * One-argument callback for a beacon module whose action is chosen by kind. Kind 0 resolves the
 * promise with granted or denied after checking BeaconModule.requiredPermissions. Kinds 1 and 2
 * post runnables that carry the promise to the module handler and return whether the post
 * succeeded. Kind 3 returns granted or undetermined from the same checks. Any other kind reports
 * the Bluetooth state as on, off or unknown.
 */
package unnamed;

import android.content.Context;

import com.kkmcn.kbeaconlib2.KBeaconsMgr;

import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public final class PermissionFunction implements Function1 {
    public final int kind;
    public final BeaconModule module;

    public PermissionFunction(BeaconModule module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // Kinds 0 to 2 expect an argument array that holds the Promise at index 0.
                Object[] args = (Object[]) obj;
                Promise promise = (Promise) args[0];
                Context context = this.module.getContext();
                String str = "denied";
                if (context != null) {
                    Iterable iterable = (Iterable) BeaconModule.requiredPermissions();
                    // An empty collection of required permissions counts as granted.
                    if (iterable instanceof Collection && ((Collection) iterable).isEmpty()) {
                        promise.resolve("granted");
                        return Unit.INSTANCE;
                    }
                    Iterator iterator = iterable.iterator();
                    while (iterator.hasNext()) {
                        // Any result other than 0 counts as not granted, and the first such
                        // permission decides; one granted and one missing permission resolve
                        // denied.
                        if (PermissionHelper.checkSelfPermission(context, (String) iterator.next()) != 0) {
                            promise.resolve(str);
                            return Unit.INSTANCE;
                        }
                    }
                    promise.resolve("granted");
                    return Unit.INSTANCE;
                }
                // Without a context, the promise resolves denied instead of failing.
                promise.resolve(str);
                return Unit.INSTANCE;
            }
            case 1: {
                Object[] args = (Object[]) obj;
                return Boolean.valueOf(this.module.handler.post(new PromiseModuleRunnable(14, (Promise) args[0], this.module)));
            }
            case 2: {
                Object[] args = (Object[]) obj;
                return Boolean.valueOf(this.module.handler.post(new ModulePromiseRunnable(14, this.module, (Promise) args[0])));
            }
            case 3: {
                Context context = this.module.getContext();
                if (context != null) {
                    Iterator iterator = ((Iterable) BeaconModule.requiredPermissions()).iterator();
                    while (iterator.hasNext()) {
                        if (PermissionHelper.checkSelfPermission(context, (String) iterator.next()) != 0) {
                            return "undetermined";
                        }
                    }
                    return "granted";
                }
                // Kind 3 reports undetermined, not denied, both for a missing permission and for a
                // missing context.
                return "undetermined";
            }
            default: {
                KBeaconsMgr beaconManager = this.module.beaconManager;
                // Before a beacon manager exists, the Bluetooth state is reported as unknown.
                if (beaconManager == null) {
                    return "unknown";
                }
                return beaconManager.isBluetoothEnable() ? "on" : "off";
            }
        }
    }
}
