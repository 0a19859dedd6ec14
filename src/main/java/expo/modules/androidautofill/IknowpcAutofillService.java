/*
 * Offers vault items as Android autofill suggestions for login and verification-code fields, and
 * turns saved credentials into a confirmation screen. onFillRequest parses the latest screen
 * structure with AutofillFieldMatcher, matches vault items against the site or app identity, and
 * asks buildCredentialDataset and buildOpenVaultDataset for the entries it adds to the response. A
 * recent verification timestamp in the "iknowpc_autofill" shared preferences decides whether item
 * datasets carry values directly or need an authentication step first. The response's SaveInfo and
 * client state lead Android back into onSaveRequest, which drops credentials the vault already
 * holds and hands the rest to the activity built by SaveIntents.create.
 */
package expo.modules.androidautofill;

import android.app.PendingIntent;
import android.app.assist.AssistStructure;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.service.autofill.AutofillService;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.InlinePresentation;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveInfo;
import android.service.autofill.SaveRequest;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;

import com.iknowpc.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import unnamed.AppIdentity;
import unnamed.AutofillAuthRequest;
import unnamed.AutofillFieldMatcher;
import unnamed.AutofillFieldMetadata;
import unnamed.AutofillState;
import unnamed.InlinePresentationFactory;
import unnamed.AutofillLog;
import unnamed.PendingIntents;
import unnamed.SaveIntents;
import unnamed.Vault;
import unnamed.VaultItem;

/**
 * Autofill service (Android): offers matching vault items for login and verification-code fields,
 * and hands save requests to [AutofillSaveActivity] for confirmation.
 */
public final class IknowpcAutofillService extends AutofillService {

  /**
   * One dataset for a vault item. It fills right away when the vault was verified recently and the
   * item has no code to generate; otherwise it goes through [AutofillAuthActivity].
   */
  public final Dataset buildCredentialDataset(
    VaultItem item,
    AutofillFieldMetadata parsed,
    String mode,
    List usernameIds,
    List passwordIds,
    ArrayList codeIds,
    boolean unlocked,
    InlinePresentationFactory inlineFactory
  ) {
    Context context = getApplicationContext();
    String subtitle;
    // In code mode an item with username "ann" gets the subtitle "Verification code · ann"; in
    // password mode the subtitle is just "ann".
    if (mode.equals("code")) {
      subtitle = "Verification code \u00b7 ".concat(item.username);
    } else {
      subtitle = item.username;
    }
    String title = item.title;
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.iknowpc_autofill_item);
    views.setTextViewText(R.id.iknowpc_autofill_title, title);
    views.setTextViewText(R.id.iknowpc_autofill_subtitle, subtitle);
    views.setImageViewResource(R.id.iknowpc_autofill_icon, R.drawable.ic_iknowpc_key);
    InlinePresentation presentation = null;
    // Inline suggestions (keyboard chips) exist only from Android R, and only when onFillRequest
    // built a factory for this request.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && inlineFactory != null) {
      presentation = InlinePresentationFactory.build(inlineFactory, item.title, subtitle, false);
    }
    Dataset.Builder builder = new Dataset.Builder(views);
    // An item with a TOTP secret always needs the authentication step, even right after
    // verification, so the code is produced at selection time.
    boolean fillDirectly = unlocked && !item.hasTotp();
    // Code mode targets only the code fields; otherwise usernames come first, then passwords, then
    // codes, so a single dataset covers every field on the form.
    Iterable targets = mode.equals("code")
      ? codeIds
      : CollectionsKt.plus(CollectionsKt.plus((Collection) usernameIds, (Iterable) passwordIds), (Iterable) codeIds);
    for (Object target : targets) {
      AutofillId id = (AutofillId) target;
      // A null value leaves the field unfilled by this dataset; the authentication activity
      // supplies the real values after the user picks the entry.
      AutofillValue value = null;
      if (fillDirectly) {
        if (usernameIds.contains(id)) {
          value = AutofillValue.forText(item.username);
        } else if (passwordIds.contains(id)) {
          value = AutofillValue.forText(item.password);
        } else {
          // Ids in neither list come from codeIds; they get a value only when totpCode returns
          // non-null, otherwise stay null.
          String code = item.totpCode();
          if (code != null) {
            value = AutofillValue.forText(code);
          }
        }
      }
      // The four-argument setValue attaches the inline presentation; older releases or a missing
      // factory fall back to the dropdown views only.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && presentation != null) {
        builder.setValue(id, value, views, presentation);
        continue;
      }
      builder.setValue(id, value, views);
    }
    // The AutofillAuthRequest passed to PendingIntents.forActivity carries the mode, item and all
    // three field groups, so AutofillAuthActivity can fill the same ids this dataset covers.
    if (!fillDirectly) {
      builder.setAuthentication(
        PendingIntents.forActivity(
          context,
          AutofillAuthActivity.class,
          new AutofillAuthRequest(mode, item, parsed, usernameIds, passwordIds, codeIds)
        ).getIntentSender()
      );
    }
    return builder.build();
  }

  /** The "open vault" dataset: authenticates through [AutofillPickerActivity]. */
  public final Dataset buildOpenVaultDataset(
    AutofillFieldMetadata parsed,
    String mode,
    ArrayList ids,
    InlinePresentationFactory inlineFactory
  ) {
    Context context = getApplicationContext();
    String title = getString(R.string.iknowpc_autofill_open_vault);
    String subtitle = getString(R.string.iknowpc_autofill_open_vault_subtitle);
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.iknowpc_autofill_item);
    views.setTextViewText(R.id.iknowpc_autofill_title, title);
    views.setTextViewText(R.id.iknowpc_autofill_subtitle, subtitle);
    views.setImageViewResource(R.id.iknowpc_autofill_icon, R.drawable.ic_iknowpc_key);
    InlinePresentation presentation = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && inlineFactory != null) {
      presentation = InlinePresentationFactory.build(inlineFactory, title, subtitle, true);
    }
    Dataset.Builder builder = new Dataset.Builder(views);
    // Every value is null, so selecting this entry can never fill anything by itself; it always
    // goes through the picker.
    for (AutofillId id : (ArrayList<AutofillId>) ids) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && presentation != null) {
        builder.setValue(id, null, views, presentation);
        continue;
      }
      builder.setValue(id, null, views);
    }
    // The lambda runs with the intent being built, so the picker gets the mode and form metadata
    // from putPickerExtras.
    builder.setAuthentication(
      PendingIntents.forActivity(context, AutofillPickerActivity.class, intent -> putPickerExtras(mode, parsed, (Intent) intent))
        .getIntentSender()
    );
    return builder.build();
  }

  /** The picker's extras for the open-vault entry: the form's site or app and its field ids. */
  static kotlin.Unit putPickerExtras(String kind, AutofillFieldMetadata request, Intent intent) {
      // Throws NullPointerException at once if intent is null, before any extra is written.
      intent.getClass();
      intent.putExtra("iknowpc.mode", "picker");
      intent.putExtra("iknowpc.kind", kind);
      intent.putExtra("iknowpc.is_web", request.isWeb());
      intent.putExtra("iknowpc.web_domain", (String) request.webDomain);
      intent.putExtra("iknowpc.web_scheme", (String) request.webScheme);
      intent.putExtra("iknowpc.package", (String) request.packageName);
      intent.putExtra("iknowpc.label", request.getLabel());
      // Each id list goes in as a new ArrayList copy, so the intent holds its own list rather than
      // the one inside the metadata.
      intent.putParcelableArrayListExtra(
              "iknowpc.username_ids",
              new ArrayList<>((ArrayList) request.usernameIds)
      );
      intent.putParcelableArrayListExtra(
              "iknowpc.password_ids",
              new ArrayList<>((ArrayList) request.passwordIds)
      );
      intent.putParcelableArrayListExtra(
              "iknowpc.otp_ids",
              new ArrayList<>((ArrayList) request.otpIds)
      );
      return kotlin.Unit.INSTANCE;
  }

  @Override
  public final void onFillRequest(
    FillRequest request,
    CancellationSignal cancellationSignal,
    FillCallback callback
  ) {
    Context appContext = getApplicationContext();

    // A throw anywhere must still complete the request, or the field is stuck loading until
    // Android times the service out.
    try {
      // Only the last fill context is read, which is the screen the current request was made for;
      // an empty list gives null here.
      FillContext fillContext = (FillContext) CollectionsKt.lastOrNull(request.getFillContexts());
      AssistStructure structure;
      if (fillContext != null) {
        structure = fillContext.getStructure();
      } else {
        structure = null;
      }
      if (structure == null) {
        callback.onSuccess(null);
        return;
      }

      AutofillFieldMetadata parsed = AutofillFieldMatcher.parseStructure(structure);
      String packageName = (String) parsed.packageName;
      ArrayList usernameIds = (ArrayList) parsed.usernameIds;
      ArrayList passwordIds = (ArrayList) parsed.passwordIds;
      ArrayList codeIds = (ArrayList) parsed.codeIds;
      // No serving the app itself
      if (packageName.equals(getPackageName())) {
        callback.onSuccess(null);
        return;
      }
      // True when the form has at least one username or password field; a form with only code
      // fields gives false.
      boolean isLoginRequest = !(passwordIds.isEmpty() && usernameIds.isEmpty());
      boolean noCodeFields = codeIds.isEmpty();
      // For example, 0 user, 0 pass and 0 code fields ends here with no suggestions; 0/0/1
      // continues as a code-only request.
      if (!isLoginRequest && noCodeFields) {
        callback.onSuccess(null);
        return;
      }

      Vault vault = AutofillState.loadVault(appContext);
      // Web field in a browser: match on the site, not the browser app we're inside.
      List candidateIdentities;
      if (parsed.isWeb()) {
        candidateIdentities = AppIdentity.forWeb((String) parsed.webScheme, (String) parsed.webDomain);
      } else {
        candidateIdentities = AppIdentity.forPackage(packageName);
      }
      // Only the first half of the partition is used: the items matching one of the candidate
      // identities.
      List matches = (List) AutofillState.partitionItems(vault.items, candidateIdentities).getFirst();

      // True if the vault was verified within the last five minutes.
      long lastVerifiedAt =
        appContext.getSharedPreferences("iknowpc_autofill", Context.MODE_PRIVATE).getLong("last_verified_at", 0L);
      Integer secondsSinceVerified;
      long elapsed;
      // The elapsed >= 0 check rejects a timestamp in the future, such as after the clock moved
      // back; 0 means no verification was stored.
      if (lastVerifiedAt > 0L
        && (elapsed = System.currentTimeMillis() - lastVerifiedAt) >= 0L
        && elapsed < 300000L) {
        // For example, verified 90,000 ms ago gives 90 seconds and unlocked; 300,000 ms or more
        // gives null and locked.
        secondsSinceVerified = (int) (elapsed / 1000L);
      } else {
        secondsSinceVerified = null;
      }
      boolean unlocked = secondsSinceVerified != null;

      AutofillLog.log(
        appContext,
        "fill request from " + parsed.label() + " (" + (parsed.isWeb() ? "web" : "app") + "): "
          + usernameIds.size() + " user/" + passwordIds.size() + " pass/" + codeIds.size()
          + " code fields; vault " + vault.items.size() + " items, " + matches.size()
          + " match; unlocked=" + unlocked,
        "ext"
      );

      FillResponse.Builder response = new FillResponse.Builder();
      InlinePresentationFactory inlineFactory;
      // The factory wraps the request, from which inline presentations can be sized; below R no
      // inline suggestions are built.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        inlineFactory = new InlinePresentationFactory(appContext, request);
      } else {
        inlineFactory = null;
      }

      if (isLoginRequest) {
        // At most five matching items are shown as login datasets, in the order partitionItems
        // returned them.
        for (VaultItem item : (List<VaultItem>) CollectionsKt.take((Iterable) matches, 5)) {
          response.addDataset(
            buildCredentialDataset(item, parsed, "password", usernameIds, passwordIds, codeIds, unlocked, inlineFactory)
          );
        }
        // The vault entry point sits after the items.
        response.addDataset(
          buildOpenVaultDataset(parsed, "password", new ArrayList(CollectionsKt.plus((Collection) usernameIds, (Iterable) passwordIds)), inlineFactory)
        );
      }
      // Only matches with a TOTP secret are offered for code fields, again capped at five.
      if (!noCodeFields) {
        ArrayList codeItems = new ArrayList<>();
        for (Object match : (Iterable) matches) {
          if (((VaultItem) match).hasTotp()) {
            codeItems.add(match);
          }
        }
        for (VaultItem item : (List<VaultItem>) CollectionsKt.take(codeItems, 5)) {
          response.addDataset(
            buildCredentialDataset(
              item,
              parsed,
              "code",
              java.util.Collections.EMPTY_LIST,
              java.util.Collections.EMPTY_LIST,
              codeIds,
              unlocked,
              inlineFactory
            )
          );
        }
        // On a mixed login-and-code form the login open-vault entry already exists, so a second
        // one is added only for code-only forms.
        if (!isLoginRequest) {
          response.addDataset(buildOpenVaultDataset(parsed, "code", codeIds, inlineFactory));
        }
      }

      // The reverse path: a sign-up / password-change form can be saved into the vault through
      // Android's save prompt; onSaveRequest below handles it.
      ArrayList saveIds = new ArrayList(CollectionsKt.plus((ArrayList) parsed.newPasswordIds, (Iterable) passwordIds));
      if (!saveIds.isEmpty()) {
        // The username type is declared only when the form has username fields to save with the
        // password.
        int saveType = !usernameIds.isEmpty()
          ? SaveInfo.SAVE_DATA_TYPE_USERNAME | SaveInfo.SAVE_DATA_TYPE_PASSWORD
          : SaveInfo.SAVE_DATA_TYPE_PASSWORD;
        // Android offers to save only when this first id has a value.
        AutofillId[] requiredIds = {(AutofillId) CollectionsKt.first((List) saveIds)};
        SaveInfo.Builder saveInfoBuilder = new SaveInfo.Builder(saveType, requiredIds);
        // The other save ids plus the username ids become optional; the set removes ids that
        // appear in both lists.
        List optionalIds = CollectionsKt.toList(
          CollectionsKt.toSet(CollectionsKt.plus((Collection) CollectionsKt.drop(saveIds, 1), (Iterable) usernameIds))
        );
        if (!((Collection) optionalIds).isEmpty()) {
          saveInfoBuilder.setOptionalIds((AutofillId[]) ((Collection) optionalIds).toArray(new AutofillId[0]));
        }
        // Web forms may hide their fields when the page moves on.
        if (parsed.isWeb()) {
          saveInfoBuilder.setFlags(SaveInfo.FLAG_SAVE_ON_ALL_VIEWS_INVISIBLE);
        }
        response.setSaveInfo(saveInfoBuilder.build());
      }
      // Field groups, handed back by Android with the matching save request.
      Bundle clientState = new Bundle();
      clientState.putParcelableArrayList("iknowpc.username_ids", new ArrayList<AutofillId>(usernameIds));
      // Under "iknowpc.password_ids" the client state stores saveIds, so new-password fields are
      // included, not only the plain password fields.
      clientState.putParcelableArrayList("iknowpc.password_ids", new ArrayList<AutofillId>(saveIds));
      response.setClientState(clientState);
      callback.onSuccess(response.build());
    } catch (Exception e) {
      // Any exception, including from vault loading or parsing, is logged with its message and
      // answered with no suggestions.
      AutofillLog.log(appContext, "fill request failed: " + e.getMessage(), "ext");
      // onSuccess(null), never onFailure(): success ends the autofill session.
      callback.onSuccess(null);
    }
  }

  /**
   * onSaveRequest: skips credentials already in the vault and hands the rest off to
   * [AutofillSaveActivity] for confirmation.
   */
  @Override
  public final void onSaveRequest(SaveRequest request, SaveCallback callback) {
    Context appContext = getApplicationContext();
    try {
      // As in onFillRequest, only the most recent screen structure is parsed, and a missing one
      // ends the request quietly.
      FillContext fillContext = (FillContext) CollectionsKt.lastOrNull(request.getFillContexts());
      AssistStructure structure;
      if (fillContext != null) {
        structure = fillContext.getStructure();
      } else {
        structure = null;
      }
      if (structure == null) {
        callback.onSuccess();
        return;
      }
      AutofillFieldMetadata parsed = AutofillFieldMatcher.parseStructure(structure);
      // Without a captured password there is nothing worth saving, so an empty or null value ends
      // the request.
      String password = parsed.passwordValue();
      if (password == null || password.length() == 0) {
        AutofillLog.log(appContext, "save request from " + parsed.label() + ": no password value captured", "ext");
        callback.onSuccess();
        return;
      }
      // First non-blank value among the username fields
      String username = null;
      // Username fields are tried in parsed order; if all are null or blank, the username becomes
      // an empty string.
      for (AutofillId id : (ArrayList<AutofillId>) parsed.usernameIds) {
        String value = (String) ((HashMap) parsed.textValues).get(id);
        if (value != null && !StringsKt.isBlank(value)) {
          username = value;
          break;
        }
      }
      if (username == null) {
        username = "";
      }

      Vault vault = AutofillState.loadVault(appContext);
      // Same identity the fill request matched against: the package, or in a browser the web domain.
      List candidateIdentities;
      if (parsed.isWeb()) {
        candidateIdentities = AppIdentity.forWeb((String) parsed.webScheme, (String) parsed.webDomain);
      } else {
        candidateIdentities = AppIdentity.forPackage((String) parsed.packageName);
      }
      // A duplicate needs an identity match, a username equal ignoring case, and a password equal
      // exactly; any difference leads to the save sheet.
      for (VaultItem item : (Iterable<VaultItem>) vault.items) {
        if (item.matchFor(candidateIdentities) != null
          && item.username.equalsIgnoreCase(username)
          && item.password.equals(password)) {
          AutofillLog.log(appContext, "save request from " + parsed.label() + ": credential already in the vault", "ext");
          callback.onSuccess();
          return;
        }
      }

      AutofillLog.log(
        appContext,
        "save sheet for " + parsed.label() + " (username " + (username.length() == 0 ? "missing" : "present") + ")",
        "ext"
      );
      // The intent carries the parsed form, username and password to the confirmation screen.
      Intent intent = SaveIntents.create(appContext, parsed, username, password);
      int sdk = Build.VERSION.SDK_INT;
      // From Android P the save callback can take an IntentSender, so the system launches the
      // sheet itself.
      if (sdk >= Build.VERSION_CODES.P) {
        // Masking with 0x7fffffff clears the sign bit, so the request code is never negative; a
        // fresh code per request keeps pending intents from replacing each other.
        int requestCode = (int) (System.nanoTime() & 0x7fffffffL);
        PendingIntent pendingIntent = PendingIntent.getActivity(
          appContext,
          requestCode,
          intent,
          sdk >= Build.VERSION_CODES.S
            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
            : PendingIntent.FLAG_UPDATE_CURRENT
        );
        callback.onSuccess(pendingIntent.getIntentSender());
        return;
      }
      // Before P the activity is started directly; NEW_TASK is needed because a service context
      // has no task of its own.
      appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      callback.onSuccess();
    } catch (Exception e) {
      AutofillLog.log(appContext, "save request failed: " + e.getMessage(), "ext");
      // Exceptions are logged and the save request is still completed.
      callback.onSuccess(); // Never onFailure(), see onFillRequest.
    }
  }
}
