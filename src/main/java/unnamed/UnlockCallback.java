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
            case 0: {
            Context context = (Context) this.context;
            AutofillAuthActivity autofillAuthActivity = (AutofillAuthActivity) this.activity;
            String mode = (String) this.primaryText;
            String fieldType = (String) this.secondaryText;
            CredentialRecord record = (CredentialRecord) this.payload;
            int recordId = record.id;
            // The argument is the unlock outcome as a Boolean. True means unlocked, false means
            // the user backed out.
            if (((Boolean) obj).booleanValue()) {
                Context applicationContext = autofillAuthActivity.getApplicationContext();
                if (mode.equals("credman_password")) {
                    // A credential-manager password result is only built on API 34 and above.
                    // Below that the activity returns result 0 (cancelled).
                    if (Build.VERSION.SDK_INT < 34) {
                        autofillAuthActivity.setResult(0);
                    } else {
                        String host = record.host();
                        EventLog.log(applicationContext, "credential manager password for record " + recordId + " (" + (host != null ? host : "no host") + ")", "ext");
                        // Usage is recorded before the result is set, so it counts even if the
                        // caller then ignores the result.
                        AutofillFiller.recordUsage(applicationContext, record);
                        String str = record.username;
                        String str2 = record.password;
                        Intent intent = new Intent();
                        PasswordCredentialData result = new PasswordCredentialData(str, str2);
                        CredentialResponseHolder response = new CredentialResponseHolder(result);
                        if (Build.VERSION.SDK_INT >= 34) {
                            CredentialIntents.putResponse(intent, response);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("androidx.credentials.provider.extra.EXTRA_CREDENTIAL_TYPE", "android.credentials.TYPE_PASSWORD_CREDENTIAL");
                            bundle.putBundle("androidx.credentials.provider.extra.EXTRA_CREDENTIAL_DATA", (Bundle) result.data);
                            intent.putExtra("android.service.credentials.extra.GET_CREDENTIAL_RESPONSE", bundle);
                        }
                        // -1 is Activity.RESULT_OK, and the intent carries the password credential
                        // response.
                        autofillAuthActivity.setResult(-1, intent);
                    }
                } else {
                    Intent intent = autofillAuthActivity.getIntent();
                    // Username, password and OTP field ids all come from the launching intent,
                    // each under its own extra.
                    List usernameIds = AutofillIds.readIds(intent, "iknowpc.username_ids");
                    Intent intent2 = autofillAuthActivity.getIntent();
                    List passwordIds = AutofillIds.readIds(intent2, "iknowpc.password_ids");
                    Intent intent3 = autofillAuthActivity.getIntent();
                    Dataset dataset = AutofillFiller.buildDataset(applicationContext, record, fieldType, usernameIds, passwordIds, AutofillIds.readIds(intent3, "iknowpc.otp_ids"));
                    // A null dataset means the record has nothing for the requested fields. The
                    // activity then returns cancelled instead of an empty dataset.
                    if (dataset == null) {
                        EventLog.log(applicationContext, fieldType + " fill failed: nothing to fill for record " + recordId, "ext");
                        autofillAuthActivity.setResult(0);
                    } else {
                        // Autofill records usage only for password fills. The credential-manager
                        // path above records it for every fill.
                        if (fieldType.equals("password")) {
                            AutofillFiller.recordUsage(applicationContext, record);
                        }
                        String host = record.host();
                        EventLog.log(applicationContext, SimpleFormat.startMessage("filled ", recordId, fieldType, " for record ", " (").append(host != null ? host : "no host").append(")").toString(), "ext");
                        // The framework applies the dataset passed under the autofill
                        // AUTHENTICATION_RESULT extra.
                        autofillAuthActivity.setResult(-1, new Intent().putExtra("android.view.autofill.extra.AUTHENTICATION_RESULT", dataset));
                    }
                }
                // This runs after every setResult in the unlocked branch, including the cancelled
                // outcomes.
                autofillAuthActivity.finish();
            } else {
                EventLog.log(context, "fill cancelled at unlock", "ext");
                // On cancel, setCredentialResult decides the result and finish is not called here.
                autofillAuthActivity.setCredentialResult(mode);
            }
            return UnitValue.INSTANCE;
            }
            case 1: {
            Context context2 = (Context) this.context;
            String target = (String) this.primaryText;
            PasskeyActivity passkeyActivity = (PasskeyActivity) this.activity;
            String request = (String) this.secondaryText;
            TypeArgument typeArgument = (TypeArgument) this.payload;
            if (((Boolean) obj).booleanValue()) {
                // The assertion runs on its own thread, so this callback returns without waiting
                // for it.
                new Thread(new PasskeyAssertionTask(context2, passkeyActivity, request, typeArgument, target)).start();
            } else {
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
            // Nothing is posted for a null event, and nothing is posted if the window or decor
            // view is missing.
            if ((AttachEvent) obj != null) {
                Window window = windowHost.requireHost().getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        decorView.post(new DecorPostTask(windowHost, content, scope, lifecycleValue, callback));
                    }
                }
            }
            return UnitValue.INSTANCE;
            }
        }
    }

    /**
     * Kind 0 expects context, activity, mode, field type and record in that order. Note that obj2
     * is the activity and obj3 is primaryText.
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
