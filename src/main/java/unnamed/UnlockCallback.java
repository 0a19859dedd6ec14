/*
 * Kotlin one-argument callback that holds five untyped slots and reinterprets them by kind inside
 * invoke. The passkey constructor fixes kind 1 itself. The general constructor takes the kind and
 * fills the slots in the order context, activity, primaryText, secondaryText, payload. Callers
 * must pass types that match the casts for their kind, or invoke fails with ClassCastException.
 * Kind 0 returns whatever the autofill activity returns, while the other kinds return
 * UnitValue.INSTANCE.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.autofill.Dataset;
import android.view.View;
import android.view.Window;

import expo.modules.androidautofill.AutofillAuthActivity;
import expo.modules.androidautofill.PasskeyActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;

// Unlock callback: kind 0 completes an autofill fill, kind 1 starts a passkey assertion,
// any other kind posts a task to the host window's decor view.
public final class UnlockCallback implements Function1 {

    public final int kind;
    public final Object context;
    public final Object primaryText;
    public final Object activity;
    public final Object secondaryText;
    public final Object payload;

    // Passkey UnlockCallback
    public UnlockCallback(Context context, PasskeyActivity passkeyActivity, String str, TypeArgument typeArgument, String str2) {
        // Here the passkey target string fills primaryText and the request string fills
        // secondaryText, which is the order kind 1 reads them back in.
        this.kind = 1;
        this.context = context;
        this.primaryText = str;
        this.activity = passkeyActivity;
        this.secondaryText = str2;
        this.payload = typeArgument;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
            // Kind 0 forwards the context, both strings, the vault item and the argument to the
            // autofill activity.
            return ((AutofillAuthActivity) this.activity).onUnlockResult((Context) this.context, (String) this.primaryText, (String) this.secondaryText, (VaultItem) this.payload, obj);
            case 1: {
            Context context2 = (Context) this.context;
            String target = (String) this.primaryText;
            PasskeyActivity passkeyActivity = (PasskeyActivity) this.activity;
            String request = (String) this.secondaryText;
            TypeArgument typeArgument = (TypeArgument) this.payload;
            // obj must be a non-null Boolean here. When it is true, the assertion runs on a new
            // thread, so invoke returns at once.
            if (((Boolean) obj).booleanValue()) {
                new Thread(new PasskeyAssertionTask(context2, passkeyActivity, request, typeArgument, target)).start();
            } else {
                // A refused unlock is logged with its target, and the activity returns a cancel
                // result.
                EventLog.log(context2, "passkey assert for " + target + " cancelled at unlock", "ext");
                passkeyActivity.returnCancelResult();
            }
            return UnitValue.INSTANCE;
            }
            default: {
            WindowHost windowHost = (WindowHost) this.context;
            PostedContent content = (PostedContent) this.activity;
            PostedScope scope = (PostedScope) this.primaryText;
            androidx.lifecycle.b lifecycleValue = (androidx.lifecycle.b) this.secondaryText;
            PostedCallback callback = (PostedCallback) this.payload;
            // obj must be null or an AttachEvent. Null does nothing; otherwise the task is posted
            // only if the host window and its decor view both exist.
            if ((AttachEvent) obj != null) {
                Window window = windowHost.requireHost().getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // Posting puts the work on the decor view's message queue instead of
                        // running it inside invoke.
                        decorView.post(new DecorPostTask(windowHost, content, scope, lifecycleValue, callback));
                    }
                }
            }
            return UnitValue.INSTANCE;
            }
        }
    }

    /**
     * In this constructor the second argument fills the activity slot and the third fills
     * primaryText, unlike the field order.
     */
    public UnlockCallback(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.context = obj;
        this.activity = obj2;
        this.primaryText = obj3;
        this.secondaryText = obj4;
        this.payload = obj5;
    }
}
