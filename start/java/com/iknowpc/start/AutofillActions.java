/*
 * Stands in for the Android system under Robolectric so the app's autofill service, credential
 * provider service, save screen, picker and passkey screen can be driven from scripts. Each public
 * method takes a JSON argument string and builds the request the platform would send, such as a
 * hand-built AssistStructure or a Credential Manager request. It then invokes the service or
 * launches the screen and returns a one-line text summary. Static fields carry state between
 * calls: fill must precede tap, a screen must be opened before press, pick, created or
 * passkeyAnswer, and startServer must precede records and stopServer. A passkey registration must
 * be answered before a later assertion can be verified.
 */
package com.iknowpc.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.os.CancellationSignal;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.IFillCallback;
import android.service.autofill.ISaveCallback;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.iknowpc.R;
import expo.modules.androidautofill.AutofillPickerActivity;
import expo.modules.androidautofill.AutofillSaveActivity;
import expo.modules.androidautofill.IknowpcCredentialProviderService;
import expo.modules.androidautofill.IknowpcAutofillService;
import expo.modules.androidautofill.PasskeyActivity;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import itmserver.ItmServer;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import unnamed.RecordItem;

/**
 * The system's part of autofill: a fill request for a login form (as Android sends it when a form
 * gets focus), a tap on an offered entry, a pick in the vault picker.
 */
public final class AutofillActions {
  /**
   * Set by fill and read by tap, which indexes into its datasets. It stays null when the service
   * gave no answer.
   */
  static FillResponse lastResponse;
  /**
   * The screen most recently opened by save, tap, createPassword, createPasskey or getPasskey.
   * Every button, text and result helper below reads from this activity.
   */
  static Activity lastActivity;
  /**
   * Set by startServer, and must be set before records or stopServer is called.
   */
  static ItmServer server;

  private AutofillActions() {}

  /**
   * `@autofill.fill {"domain":"example.com"}` or `{"package":"com.example.app"}`: a login form
   * (username and password fields) of that site or app asks for logins; prints the entries.
   */
  public static String fill(Js js, String args) throws Exception {
    // An empty argument string becomes "{}", so the form falls back to the default package and has
    // no domain.
    FillContext context = form(new JSONObject(args.isEmpty() ? "{}" : args));
    FillRequest request = new FillRequest(1, new ArrayList<>(Arrays.asList(context)), new ArrayList<>(), null, 0, null, null);
    // A one-slot array lets the lambda below hand the response back out of the callback.
    FillResponse[] out = new FillResponse[1];
    // A dynamic proxy implements the binder callback interface directly. Only onSuccess stores its
    // response; every other callback method returns null and leaves out[0] empty, which describe
    // later prints as "no entries".
    IFillCallback answer = (IFillCallback) Proxy.newProxyInstance(IFillCallback.class.getClassLoader(),
        new Class<?>[] {IFillCallback.class}, (proxy, method, margs) -> {
          if (method.getName().equals("onSuccess")) {
            out[0] = (FillResponse) margs[0];
          }
          return null;
        });
    // Each call builds and creates a fresh service instance, so no service state carries over from
    // an earlier fill.
    IknowpcAutofillService service = Robolectric.buildService(IknowpcAutofillService.class).create().get();
    service.onFillRequest(request, new CancellationSignal(), new FillCallback(answer, 1));
    // The slot is read as soon as onFillRequest returns. An answer delivered only after that
    // moment is therefore never seen here.
    lastResponse = out[0];
    return describe(lastResponse);
  }

  /** The login form (username and password fields) of ARGS' domain or package, with typed values if given. */
  static FillContext form(JSONObject a) throws Exception {
    // The root node gets no id and no hint; only its two children are fillable fields.
    ViewNode form = new ViewNode(null, null);
    // The domain is set only when it is given (optString defaults to null), and the scheme is set
    // to https only in that same case.
    form.set("mWebDomain", a.optString("domain", null));
    form.set("mWebScheme", a.has("domain") ? "https" : null);
    ViewNode user = new ViewNode(1, "username");
    ViewNode pass = new ViewNode(2, "password");
    // Typed values are attached only when a password is given, and a missing username then becomes
    // an empty string. A plain fill request therefore carries empty fields, while save can carry
    // what the user typed.
    if (a.has("password")) {
      user.set("mAutofillValue", AutofillValue.forText(a.optString("username", "")));
      pass.set("mAutofillValue", AutofillValue.forText(a.getString("password")));
    }
    form.set("mChildren", new AssistStructure.ViewNode[] {user.node, pass.node});
    AssistStructure structure = new AssistStructure();
    set(structure, "mActivityComponent", new ComponentName(a.optString("package", "com.android.chrome"), "Main"));
    // The WindowNode is allocated without running any constructor, so every field other than mRoot
    // keeps its default value.
    AssistStructure.WindowNode window = allocate(AssistStructure.WindowNode.class);
    set(window, "mRoot", form.node);
    ((List) get(structure, "mWindowNodes")).add(window);
    // The context uses request id 1, and the username node's AutofillId serves as the focused id.
    return new FillContext(1, structure, user.id);
  }

  /**
   * `@autofill.save {"domain":"new.example.org","username":"carl","password":"pw3"}`: the form is
   * sent with typed values (as Android does when it leaves); a new login opens the save screen.
   */
  public static String save(Js js, String args) throws Exception {
    // Unlike fill, there is no "{}" fallback here, so args must be a JSON object.
    FillContext context = form(new JSONObject(args));
    SaveRequest request = new SaveRequest(new ArrayList<>(Arrays.asList(context)), null, new ArrayList<>());
    IntentSender[] out = new IntentSender[1];
    ISaveCallback answer = (ISaveCallback) Proxy.newProxyInstance(ISaveCallback.class.getClassLoader(),
        new Class<?>[] {ISaveCallback.class}, (proxy, method, margs) -> {
          if (method.getName().equals("onSuccess")) {
            out[0] = (IntentSender) margs[0];
          }
          return null;
        });
    IknowpcAutofillService service = Robolectric.buildService(IknowpcAutofillService.class).create().get();
    // SaveCallback is built through its constructor by reflection, wrapping the proxy above.
    service.onSaveRequest(request, ReflectionHelpers.callConstructor(SaveCallback.class,
        ClassParameter.from(ISaveCallback.class, answer)));
    // No IntentSender came back during the call, meaning the service offered no save screen for
    // this form.
    if (out[0] == null) {
      return "no save screen";
    }
    // Unwraps the fake IntentSender to its PendingIntent, then takes the Intent that PendingIntent
    // would start, which is how the save screen gets its extras.
    Intent intent = shadowOf(((RoboIntentSender) out[0]).getPendingIntent()).getSavedIntent();
    // setup() carries the activity through create, start and resume. It may finish itself during
    // this step, which the next check reports.
    lastActivity = Robolectric.buildActivity(AutofillSaveActivity.class, intent).setup().get();
    if (lastActivity.isFinishing()) {
      return "save screen closed";
    }
    // Prints the title, site, username and button label read from the save screen's views, for
    // example "Save site as name [Save]".
    return text(R.id.iknowpc_save_title) + " " + text(R.id.iknowpc_save_site) + " as "
        + text(R.id.iknowpc_save_username) + " [" + text(R.id.iknowpc_save_button) + "]";
  }

  /** `@autofill.press {"button":"save"}` (or "cancel"): presses a button of the open save screen; waits for it to close. */
  public static String press(Js js, String args) throws Exception {
    String button = new JSONObject(args).getString("button");
    // Any button name other than "save" presses cancel.
    lastActivity.findViewById(button.equals("save") ? R.id.iknowpc_save_button : R.id.iknowpc_save_cancel).performClick();
    // Idles the runtime in steps of 50, up to 200 times, until the screen finishes. If it never
    // finishes, the method reports "still open".
    for (int i = 0; i < 200 && !lastActivity.isFinishing(); i++) {
      js.idle(50);
    }
    return lastActivity.isFinishing() ? "closed, result " + shadowOf(lastActivity).getResultCode() : "still open";
  }

  /**
   * Requires lastActivity to hold a view with this id, and that view must be a TextView.
   */
  static String text(int id) {
    return String.valueOf(((TextView) lastActivity.findViewById(id)).getText());
  }

  /** `@autofill.startServer {"database":"main","login":"ann","password":"secret"}`: the server, at the setting itm.server.address. */
  public static String startServer(Js js, String args) throws Exception {
    JSONObject a = new JSONObject(args);
    server = ItmServer.start(a.getString("database"), a.getString("login"), a.getString("password"));
    return "server on at " + server.url();
  }

  /**
   * Requires an earlier startServer. It also stops the assetlinks server if one is running and
   * clears it, so the next assetLinks call builds a new one.
   */
  public static String stopServer(Js js, String args) {
    server.stop();
    if (assetLinks != null) {
      assetLinks.stop(0);
      assetLinks = null;
    }
    return "server off";
  }

  /** `@autofill.records {"model":"itm.access"}`: the server's records of that model. */
  public static String records(Js js, String args) throws Exception {
    return server.all(new JSONObject(args).getString("model")).toString();
  }

  /**
   * `@autofill.beginCreate {"type":"password","package":"com.example.app"}` (type "passkey" with
   * "rp", or any other type): Credential Manager asks the provider where to create a credential.
   */
  public static String beginCreate(Js js, String args) throws Exception {
    JSONObject a = new JSONObject(args);
    String type = a.getString("type");
    android.os.Bundle data = new android.os.Bundle();
    // For "passkey", the Jetpack public-key type is used and a request JSON is added, with the rp
    // used as both id and name and the user name defaulting as shown. "password" maps to the
    // platform password type. Any other type is passed through unchanged with an empty bundle.
    if (type.equals("passkey")) {
      type = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL";
      data.putString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON", new JSONObject()
          .put("rp", new JSONObject().put("id", a.getString("rp")).put("name", a.getString("rp")))
          .put("user", new JSONObject().put("id", "dXNlcg").put("name", a.optString("user", "ann"))).toString());
    } else if (type.equals("password")) {
      type = "android.credentials.TYPE_PASSWORD_CREDENTIAL";
    }
    Object[] out = new Object[1];
    // The receiver stores either the response or the exception in out[0], and the instanceof check
    // below tells the two apart.
    provider().onBeginCreateCredential(new android.service.credentials.BeginCreateCredentialRequest(type, data, caller(a)),
        new CancellationSignal(), receiver(out));
    if (out[0] instanceof android.credentials.CreateCredentialException) {
      return "error " + ((android.credentials.CreateCredentialException) out[0]).getMessage();
    }
    List<String> entries = new ArrayList<>();
    // The platform response is converted to its Jetpack form so that each create entry's account
    // name and PendingIntent can be read.
    for (androidx.credentials.provider.CreateEntry e : androidx.credentials.provider.utils.BeginCreateCredentialUtil.Companion
        .convertToJetpackResponse((android.service.credentials.BeginCreateCredentialResponse) out[0]).getCreateEntries()) {
      entries.add(e.getAccountName() + " -> " + screen(e.getPendingIntent()));
    }
    // The count is printed followed by each entry as "account -> Screen (mode)". The label reads
    // "entry" even when there are several.
    return entries.size() + " entry: " + String.join("; ", entries);
  }

  /**
   * `@autofill.beginGet {"type":"password","package":"com.example.app"}` or
   * `{"type":"passkey","rpId":"example.com","allow":["id1"]}`: Credential Manager asks for credentials.
   */
  public static String beginGet(Js js, String args) throws Exception {
    JSONObject a = new JSONObject(args);
    android.os.Bundle data = new android.os.Bundle();
    // Any type other than "passkey" is treated as a password request.
    String type = "android.credentials.TYPE_PASSWORD_CREDENTIAL";
    if (a.getString("type").equals("passkey")) {
      type = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL";
      org.json.JSONArray allow = new org.json.JSONArray();
      org.json.JSONArray ids = a.optJSONArray("allow");
      // A missing "allow" gives an empty allowCredentials array. Each id given becomes a
      // public-key descriptor.
      for (int i = 0; ids != null && i < ids.length(); i++) {
        allow.put(new JSONObject().put("id", ids.getString(i)).put("type", "public-key"));
      }
      // Without rpId no request JSON is put in the bundle, so the option carries only its type.
      if (a.has("rpId")) {
        data.putString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON",
            new JSONObject().put("rpId", a.getString("rpId")).put("challenge", "Y2hhbGxlbmdl").put("allowCredentials", allow).toString());
      }
    }
    Object[] out = new Object[1];
    provider().onBeginGetCredential(new android.service.credentials.BeginGetCredentialRequest.Builder()
        .setCallingAppInfo(caller(a))
        .addBeginGetCredentialOption(new android.service.credentials.BeginGetCredentialOption("1", type, data)).build(),
        new CancellationSignal(), receiver(out));
    if (out[0] instanceof android.credentials.GetCredentialException) {
      return "error " + ((android.credentials.GetCredentialException) out[0]).getMessage();
    }
    androidx.credentials.provider.BeginGetCredentialResponse response = androidx.credentials.provider.utils.BeginGetCredentialUtil.Companion
        .convertToJetpackResponse((android.service.credentials.BeginGetCredentialResponse) out[0]);
    List<String> listed = new ArrayList<>();
    // Any entry that is not a password entry is cast to a public-key entry; no other kind is
    // expected here.
    for (androidx.credentials.provider.CredentialEntry e : response.getCredentialEntries()) {
      CharSequence name = e instanceof androidx.credentials.provider.PasswordCredentialEntry
          ? ((androidx.credentials.provider.PasswordCredentialEntry) e).getUsername()
          : ((androidx.credentials.provider.PublicKeyCredentialEntry) e).getUsername();
      PendingIntent pending = e instanceof androidx.credentials.provider.PasswordCredentialEntry
          ? ((androidx.credentials.provider.PasswordCredentialEntry) e).getPendingIntent()
          : ((androidx.credentials.provider.PublicKeyCredentialEntry) e).getPendingIntent();
      listed.add(name + " -> " + screen(pending));
    }
    // Actions the provider offers, such as an unlock, are listed after the credentials, each with
    // the screen it opens.
    for (androidx.credentials.provider.Action action : response.getActions()) {
      listed.add("action " + action.getTitle() + " -> " + screen(action.getPendingIntent()));
    }
    return listed.isEmpty() ? "nothing" : String.join("; ", listed);
  }

  /** `@autofill.clear {"package":"com.example.app"}`: the caller signs out. */
  public static String clear(Js js, String args) throws Exception {
    // The slot starts with a marker string. If the receiver never runs, the result is "error no
    // answer". An onResult with a null result gives "cleared", and an onError gives "error"
    // followed by the exception.
    Object[] out = new Object[] {"no answer"};
    provider().onClearCredentialState(new android.service.credentials.ClearCredentialStateRequest(caller(new JSONObject(args)),
        new android.os.Bundle()), new CancellationSignal(), receiver(out));
    return out[0] == null ? "cleared" : "error " + out[0];
  }

  /**
   * Each call builds and creates a fresh provider service.
   */
  static IknowpcCredentialProviderService provider() {
    return Robolectric.buildService(IknowpcCredentialProviderService.class).create().get();
  }

  /**
   * The package defaults to com.example.app, and the caller gets an empty SigningInfo.
   */
  static android.service.credentials.CallingAppInfo caller(JSONObject a) {
    return new android.service.credentials.CallingAppInfo(a.optString("package", "com.example.app"), new android.content.pm.SigningInfo());
  }

  /**
   * A raw OutcomeReceiver lets one helper serve the create, get and clear calls. Both onResult and
   * onError write the same slot.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  static android.os.OutcomeReceiver receiver(Object[] out) {
    return new android.os.OutcomeReceiver() {
      @Override
      public void onResult(Object result) {
        out[0] = result;
      }

      @Override
      public void onError(Throwable error) {
        out[0] = error;
      }
    };
  }

  /** The screen an entry opens, with its mode. */
  static String screen(PendingIntent pending) {
    // Reads the Intent that the entry's PendingIntent would start.
    Intent intent = shadowOf(pending).getSavedIntent();
    String name = intent.getComponent().getClassName();
    // Keeps only the simple class name: for example,
    // "expo.modules.androidautofill.PasskeyActivity" becomes "PasskeyActivity". A missing mode
    // extra prints as "(null)".
    return name.substring(name.lastIndexOf('.') + 1) + " (" + intent.getStringExtra("iknowpc.mode") + ")";
  }

  /**
   * `@autofill.createPassword {"package":"com.example.app","username":"eve","password":"pw5"}`: an
   * app saves a password through Credential Manager; the provider's entry opens the save screen.
   */
  public static String createPassword(Js js, String args) throws Exception {
    JSONObject a = new JSONObject(args);
    // A fresh JSONObject is built for the put, so the type override does not change a, which is
    // read again below.
    String offered = beginCreate(js, new JSONObject(args).put("type", "password").toString());
    androidx.credentials.CreatePasswordRequest request = new androidx.credentials.CreatePasswordRequest(a.getString("username"), a.getString("password"));
    // The credential data and the candidate query data are merged into one bundle, the form the
    // provider's save screen reads from the request.
    android.os.Bundle data = request.getCredentialData();
    data.putAll(request.getCandidateQueryData());
    // The save screen is opened directly with the extras the system would add when this entry is
    // chosen. The intent carries the platform CreateCredentialRequest from the calling app.
    Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), AutofillSaveActivity.class.getName())
        .putExtra("iknowpc.mode", "credman_save")
        .putExtra("android.service.credentials.extra.CREATE_CREDENTIAL_REQUEST", new android.service.credentials.CreateCredentialRequest(
            caller(a), "android.credentials.TYPE_PASSWORD_CREDENTIAL", data));
    lastActivity = Robolectric.buildActivity(AutofillSaveActivity.class, intent).setup().get();
    return offered + "; " + (lastActivity.isFinishing() ? "save screen closed"
        : text(R.id.iknowpc_save_title) + " " + text(R.id.iknowpc_save_site) + " as " + text(R.id.iknowpc_save_username));
  }

  /** What the save screen answered Credential Manager. */
  public static String created(Js js, String args) {
    // Reads the result Intent the save screen set for Credential Manager; a screen that set none
    // gives "no answer".
    Intent data = shadowOf(lastActivity).getResultIntent();
    if (data == null) {
      return "no answer";
    }
    android.credentials.CreateCredentialException error = data.getParcelableExtra(
        "android.service.credentials.extra.CREATE_CREDENTIAL_EXCEPTION", android.credentials.CreateCredentialException.class);
    // An exception extra gives its type. Otherwise the output is "created password" when a create
    // response is present, and "created ?" when it is not.
    return error != null ? "error " + error.getType() : "created " + (data.hasExtra("android.service.credentials.extra.CREATE_CREDENTIAL_RESPONSE") ? "password" : "?");
  }

  /**
   * Set by passkeyAnswer when a registration response arrives. Later assertions are verified
   * against this key, and attestation compares its coordinates with the ones in the authenticator
   * data.
   */
  static java.security.PublicKey registeredKey;
  /**
   * Set by createPasskey. attestation hashes it to check the RP id hash.
   */
  static String registeringRp;

  /**
   * `@autofill.createPasskey {"rp":"example.com","user":"eve"}`: a browser on the allowlist asks to
   * create a passkey ("exclude": ids already registered, "alg": the algorithm offered, default -7);
   * the provider's entry opens the passkey screen.
   */
  public static String createPasskey(Js js, String args) throws Exception {
    JSONObject a = new JSONObject(args);
    registeringRp = a.getString("rp");
    // beginCreate receives only the type and rp, so its result shows which entry the provider
    // offers before the passkey screen opens.
    String offered = beginCreate(js, new JSONObject().put("type", "passkey").put("rp", a.getString("rp")).toString());
    org.json.JSONArray exclude = new org.json.JSONArray();
    // Each id in "exclude" becomes a public-key descriptor. Without "exclude" the array stays
    // empty.
    for (int i = 0; a.has("exclude") && i < a.getJSONArray("exclude").length(); i++) {
      exclude.put(new JSONObject().put("id", a.getJSONArray("exclude").getString(i)).put("type", "public-key"));
    }
    // The alg value is offered as the single pubKeyCredParams entry, so a different "alg" tests
    // how the screen handles an algorithm it may not support.
    String json = new JSONObject().put("rp", new JSONObject().put("id", a.getString("rp")).put("name", a.getString("rp")))
        .put("user", new JSONObject().put("id", "ZXZl").put("name", a.optString("user", "eve"))).put("challenge", "Y2hhbGxlbmdl")
        .put("pubKeyCredParams", new org.json.JSONArray().put(new JSONObject().put("type", "public-key").put("alg", a.optInt("alg", -7))))
        .put("excludeCredentials", exclude).toString();
    androidx.credentials.CreatePublicKeyCredentialRequest request = new androidx.credentials.CreatePublicKeyCredentialRequest(json);
    android.os.Bundle data = request.getCredentialData();
    data.putAll(request.getCandidateQueryData());
    // The passkey screen opens in "register" mode. The request's caller is the allowlisted browser
    // with an https origin for rp.
    Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), PasskeyActivity.class.getName())
        .putExtra("iknowpc.mode", "register")
        .putExtra("android.service.credentials.extra.CREATE_CREDENTIAL_REQUEST", new android.service.credentials.CreateCredentialRequest(
            browser(a.getString("rp")), "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", data));
    lastActivity = Robolectric.buildActivity(PasskeyActivity.class, intent).setup().get();
    return offered + "; " + passkeyScreen();
  }

  /**
   * `@autofill.getPasskey {"rp":"example.com","entry":0}`: the same browser (or "app": an installed
   * app, with "origin" if it claims one) asks to sign in; the entry's screen unlocks and has the server sign.
   */
  public static String getPasskey(Js js, String args) throws Exception {
    JSONObject a = new JSONObject(args);
    // The request names only the rp id and a fixed challenge. The same JSON goes into both the
    // begin request's bundle and the full request attached below.
    String json = new JSONObject().put("rpId", a.getString("rp")).put("challenge", "c2lnbi1pbg").toString();
    androidx.credentials.GetPublicKeyCredentialOption option = new androidx.credentials.GetPublicKeyCredentialOption(json);
    android.os.Bundle data = new android.os.Bundle();
    data.putString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON", json);
    Object[] out = new Object[1];
    provider().onBeginGetCredential(new android.service.credentials.BeginGetCredentialRequest.Builder()
        .setCallingAppInfo(browser(a.getString("rp")))
        .addBeginGetCredentialOption(new android.service.credentials.BeginGetCredentialOption("1", option.getType(), data)).build(),
        new CancellationSignal(), receiver(out));
    if (out[0] instanceof android.credentials.GetCredentialException) {
      return "error " + ((android.credentials.GetCredentialException) out[0]).getMessage();
    }
    List<androidx.credentials.provider.CredentialEntry> entries = androidx.credentials.provider.utils.BeginGetCredentialUtil.Companion
        .convertToJetpackResponse((android.service.credentials.BeginGetCredentialResponse) out[0]).getCredentialEntries();
    // "entry" defaults to 0. If that index is not below the number of entries (for example 1 with
    // a single entry), the output is "nothing".
    if (entries.size() <= a.optInt("entry", 0)) {
      return "nothing";
    }
    // The chosen entry is assumed to be a public-key entry, and its saved Intent is the one the
    // passkey screen is started with.
    Intent intent = shadowOf(((androidx.credentials.provider.PublicKeyCredentialEntry) entries.get(a.optInt("entry", 0))).getPendingIntent())
        .getSavedIntent();
    // Attaches the full GetCredentialRequest the system would add once the user picks the entry.
    // Its caller comes from passkeyCaller, so it can be an installed app instead of the browser.
    intent.putExtra("android.service.credentials.extra.GET_CREDENTIAL_REQUEST", new android.service.credentials.GetCredentialRequest(
        passkeyCaller(a), java.util.Collections.singletonList(new android.credentials.CredentialOption.Builder(
            option.getType(), option.getRequestData(), option.getCandidateQueryData()).build())));
    lastActivity = Robolectric.buildActivity(PasskeyActivity.class, intent).setup().get();
    // Waits for the screen's unlock and signing step to finish before its answer is read.
    finish(js);
    return passkeyAnswer(js, "") + (a.has("app") ? " (assetlinks.json at " + unnamed.AssetLinks.url(a.getString("rp")) + ")" : "");
  }

  /** `@autofill.passkeyPress {"button":"primary"}` (or "cancel") on the passkey screen. */
  public static String passkeyPress(Js js, String args) throws Exception {
    String button = new JSONObject(args).getString("button");
    // Any button name other than "primary" presses cancel.
    lastActivity.findViewById(button.equals("primary") ? R.id.iknowpc_passkey_primary : R.id.iknowpc_passkey_cancel).performClick();
    finish(js);
    // A finished screen reports its answer; a screen still open reports its current title and
    // body.
    return lastActivity.isFinishing() ? passkeyAnswer(js, "") : passkeyScreen();
  }

  /**
   * What the passkey screen answered: a registration whose public key is an EC P-256 key, or an
   * assertion verified against the registered key, or the error type.
   */
  public static String passkeyAnswer(Js js, String args) throws Exception {
    Intent data = shadowOf(lastActivity).getResultIntent();
    // With no result yet, a screen that is still open shows its text rather than "no answer".
    if (data == null) {
      return lastActivity.isFinishing() ? "no answer" : passkeyScreen();
    }
    android.credentials.CreateCredentialException createError = data.getParcelableExtra(
        "android.service.credentials.extra.CREATE_CREDENTIAL_EXCEPTION", android.credentials.CreateCredentialException.class);
    android.credentials.GetCredentialException getError = data.getParcelableExtra(
        "android.service.credentials.extra.GET_CREDENTIAL_EXCEPTION", android.credentials.GetCredentialException.class);
    if (createError != null || getError != null) {
      return "error " + (createError != null ? createError.getType() : getError.getType());
    }
    android.credentials.CreateCredentialResponse created = data.getParcelableExtra(
        "android.service.credentials.extra.CREATE_CREDENTIAL_RESPONSE", android.credentials.CreateCredentialResponse.class);
    // Response fields are decoded as URL-safe base64 values.
    java.util.Base64.Decoder b64 = java.util.Base64.getUrlDecoder();
    if (created != null) {
      JSONObject r = new JSONObject(created.getData().getString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON"));
      // The publicKey field holds an X.509 SubjectPublicKeyInfo encoding. The decoded key is kept
      // so a later assertion and the attestation check can use it.
      registeredKey = java.security.KeyFactory.getInstance("EC").generatePublic(
          new java.security.spec.X509EncodedKeySpec(b64.decode(r.getJSONObject("response").getString("publicKey"))));
      // The curve's field size in bits, for example 256 for a P-256 key.
      int bits = ((java.security.interfaces.ECPublicKey) registeredKey).getParams().getCurve().getField().getFieldSize();
      return "registered, alg " + r.getJSONObject("response").getInt("publicKeyAlgorithm") + ", EC " + bits + "-bit key; "
          + attestation(r, b64);
    }
    android.credentials.GetCredentialResponse got = data.getParcelableExtra(
        "android.service.credentials.extra.GET_CREDENTIAL_RESPONSE", android.credentials.GetCredentialResponse.class);
    // When there is neither an error nor a registration response, the answer is taken to be a get
    // response.
    JSONObject r = new JSONObject(got.getCredential().getData().getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON"))
        .getJSONObject("response");
    // The signature covers authenticatorData followed by the SHA-256 digest of clientDataJSON,
    // checked with SHA256withECDSA. registeredKey must have been set by an earlier registration
    // answer.
    byte[] clientData = b64.decode(r.getString("clientDataJSON"));
    java.security.Signature verifier = java.security.Signature.getInstance("SHA256withECDSA");
    verifier.initVerify(registeredKey);
    verifier.update(b64.decode(r.getString("authenticatorData")));
    verifier.update(java.security.MessageDigest.getInstance("SHA-256").digest(clientData));
    return "assertion " + (verifier.verify(b64.decode(r.getString("signature"))) ? "verifies" : "does not verify")
        + ", client data " + new String(clientData, "UTF-8");
  }

  /**
   * The registration response's members, and what its attestation object holds: the format, and
   * whether the authenticator data's RP id hash, credential id and COSE key match the registration.
   */
  static String attestation(JSONObject credential, java.util.Base64.Decoder b64) throws Exception {
    JSONObject r = credential.getJSONObject("response");
    List<String> members = new ArrayList<>();
    // The response's member names are sorted so the output does not depend on JSON key order.
    r.keys().forEachRemaining(members::add);
    java.util.Collections.sort(members);
    byte[] object = b64.decode(r.getString("attestationObject"));
    byte[] auth = b64.decode(r.getString("authenticatorData"));
    // {"fmt": text, "attStmt": map, "authData": bytes}, the keys in that order
    String text = new String(object, java.nio.charset.StandardCharsets.ISO_8859_1);
    // fmt points at the byte after the "fmt" key, the header of its CBOR text value. That header's
    // low five bits give the length for lengths under 24; for example, a header with low bits 4
    // yields the next four chars.
    int fmt = text.indexOf("fmt") + 3;
    String format = text.substring(fmt + 1, fmt + 1 + (object[fmt] & 0x1f));
    // The check requires a fixed marker sequence between attStmt and authData, and requires the
    // object to end with exactly the authenticatorData bytes.
    boolean authData = text.contains("attStmt\u00a0hauthData") && Arrays.equals(auth, Arrays.copyOfRange(object, object.length - auth.length, object.length));
    // Bytes 0 to 31 of authenticator data are the RP id hash and byte 32 holds the flags. Bytes 53
    // and 54 hold the credential id length in big-endian order; for example, bytes 0x00 and 0x10
    // give 16.
    int idLength = (auth[53] & 0xff) << 8 | (auth[54] & 0xff);
    // The credential id starts at byte 55. With a 16-byte id it covers bytes 55 to 70.
    byte[] id = Arrays.copyOfRange(auth, 55, 55 + idLength);
    java.security.spec.ECPoint w = ((java.security.interfaces.ECPublicKey) registeredKey).getW();
    // x and y are read as 32-byte spans at fixed offsets past the credential id. With a 16-byte
    // id, x is bytes 81 to 112 and y is bytes 116 to 147. Both are compared as unsigned integers
    // with the registered key's point.
    byte[] x = Arrays.copyOfRange(auth, 55 + idLength + 10, 55 + idLength + 42);
    byte[] y = Arrays.copyOfRange(auth, 55 + idLength + 45, 55 + idLength + 77);
    // The RP id hash must equal the SHA-256 of registeringRp's UTF-8 bytes, and the flags byte is
    // printed as two hex digits.
    return "response " + members + "; attestationObject fmt \"" + format + "\", authData " + (authData ? "=" : "!=") + " authenticatorData"
        + ", RP id hash " + (Arrays.equals(Arrays.copyOf(auth, 32), java.security.MessageDigest.getInstance("SHA-256").digest(registeringRp.getBytes("UTF-8"))) ? "matches " + registeringRp : "differs")
        + ", flags " + String.format("%02x", auth[32]) + ", credential id " + (Arrays.equals(id, b64.decode(credential.getString("rawId"))) ? "matches" : "differs")
        + ", key " + (new java.math.BigInteger(1, x).equals(w.getAffineX()) && new java.math.BigInteger(1, y).equals(w.getAffineY()) ? "matches" : "differs");
  }

  /**
   * Prints the screen's title and body as "title: body".
   */
  static String passkeyScreen() {
    return ((TextView) lastActivity.findViewById(R.id.iknowpc_passkey_title)).getText() + ": "
        + ((TextView) lastActivity.findViewById(R.id.iknowpc_passkey_body)).getText();
  }

  /**
   * Idles the runtime in steps of 25, up to 200 times, while the screen is not finishing and its
   * progress view is visible. It returns at once if no progress is shown.
   */
  static void finish(Js js) {
    for (int i = 0; i < 200 && !lastActivity.isFinishing()
        && lastActivity.findViewById(R.id.iknowpc_passkey_progress).getVisibility() == android.view.View.VISIBLE; i++) {
      js.idle(25);
    }
  }

  /**
   * One local HTTP server serves the assetlinks file of every relying party, each under its own
   * path. stopServer stops it and resets this field to null.
   */
  static com.sun.net.httpserver.HttpServer assetLinks;

  /**
   * `@autofill.assetLinks {"rp":"shop.test","package":"com.example.app"}`: the relying party's
   * assetlinks.json lets that app, signed as "app", use its passkeys. The file is served on this machine, at
   * the setting iknowpc.assetlinks.url, which is given a free port when unset.
   */
  public static String assetLinks(Js js, String args) throws Exception {
    JSONObject a = new JSONObject(args);
    // The statement lists the package with the fingerprint of the "app-certificate" bytes.
    // passkeyCaller signs installed apps with those same bytes, so the two match.
    String body = new org.json.JSONArray().put(new JSONObject()
        .put("relation", new org.json.JSONArray().put("delegate_permission/common.get_login_creds"))
        .put("target", new JSONObject().put("namespace", "android_app").put("package_name", a.getString("package"))
            .put("sha256_cert_fingerprints", new org.json.JSONArray().put(fingerprint("app-certificate"))))).toString();
    // The server is created only once. When the property is already set it binds to that URL's
    // host and port. Otherwise it binds a free loopback port (port 0) and then writes the property
    // with that port, so AssetLinks.url resolves to this server.
    if (assetLinks == null) {
      boolean given = System.getProperty("iknowpc.assetlinks.url") != null;
      java.net.URL url = new java.net.URL(unnamed.AssetLinks.url(a.getString("rp")));
      assetLinks = com.sun.net.httpserver.HttpServer.create(
          given ? new java.net.InetSocketAddress(url.getHost(), url.getPort()) : new java.net.InetSocketAddress("127.0.0.1", 0), 0);
      assetLinks.start();
      if (!given) {
        System.setProperty("iknowpc.assetlinks.url", "http://127.0.0.1:" + assetLinks.getAddress().getPort() + "/assetlinks/%s.json");
      }
    }
    String path = new java.net.URL(unnamed.AssetLinks.url(a.getString("rp"))).getPath();
    try {
      // Removing an existing context lets a second call for the same relying party replace its
      // file. The first call for a relying party finds no context and gets the
      // IllegalArgumentException.
      assetLinks.removeContext(path);
    } catch (IllegalArgumentException none) {
      // first statement for this relying party
    }
    // Each request gets a 200 status with the exact byte length of the body and then the body
    // itself.
    assetLinks.createContext(path, exchange -> {
      byte[] bytes = body.getBytes("UTF-8");
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    return "assetlinks.json of " + a.getString("rp") + " at " + unnamed.AssetLinks.url(a.getString("rp")) + " lists " + a.getString("package");
  }

  /**
   * Hashes the string's UTF-8 bytes with SHA-256 and writes the 32 bytes as uppercase hex pairs
   * joined by colons, for example "AB:01:…", 95 chars in total.
   */
  static String fingerprint(String cert) throws Exception {
    StringBuilder fingerprint = new StringBuilder();
    for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(cert.getBytes("UTF-8"))) {
      fingerprint.append(fingerprint.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
    }
    return fingerprint.toString();
  }

  /** The caller: an installed app signed as "app" ("app": package), else the allowlisted browser. */
  static android.service.credentials.CallingAppInfo passkeyCaller(JSONObject a) throws Exception {
    // Without "app" the caller is the allowlisted browser with an https origin for rp.
    if (!a.has("app")) {
      return browser(a.getString("rp"));
    }
    android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
    info.packageName = a.getString("app");
    info.signingInfo = signing("app-certificate");
    // Installs the package in the shadow package manager so that lookups of the calling app find
    // it with this signing info.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    // An app caller carries an origin only when "origin" is given.
    return a.has("origin") ? new android.service.credentials.CallingAppInfo(info.packageName, info.signingInfo, a.getString("origin"))
        : new android.service.credentials.CallingAppInfo(info.packageName, info.signingInfo);
  }

  /**
   * Gives the SigningInfo one signature made of the cert string's UTF-8 bytes, the same bytes that
   * fingerprint hashes.
   */
  static android.content.pm.SigningInfo signing(String cert) throws Exception {
    android.content.pm.SigningInfo signing = new android.content.pm.SigningInfo();
    ((org.robolectric.shadows.ShadowSigningInfo) org.robolectric.shadow.api.Shadow.extract(signing))
        .setSignatures(new android.content.pm.Signature[] {new android.content.pm.Signature(cert.getBytes("UTF-8"))});
    return signing;
  }

  /** A browser on the app's privileged-apps list, calling for https://RP. */
  static android.service.credentials.CallingAppInfo browser(String rp) throws Exception {
    // On every call, rewrites privileged_apps.json under the app's files directory with one
    // browser package and its release fingerprint, then returns a caller that matches that entry.
    String fingerprint = fingerprint("browser-certificate");
    java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "autofill");
    dir.mkdirs();
    java.nio.file.Files.writeString(new java.io.File(dir, "privileged_apps.json").toPath(), new JSONObject().put("apps", new org.json.JSONArray()
        .put(new JSONObject().put("type", "android").put("info", new JSONObject().put("package_name", "org.example.browser")
            .put("signatures", new org.json.JSONArray().put(new JSONObject().put("build", "release").put("cert_fingerprint_sha256", fingerprint)))))).toString());
    return new android.service.credentials.CallingAppInfo("org.example.browser", signing("browser-certificate"), "https://" + rp);
  }

  /** `@autofill.tap {"entry":0}`: taps an offered entry; an entry that unlocks opens its screen. */
  public static String tap(Js js, String args) throws Exception {
    // The entry index refers to the datasets of the last fill response, so fill must run first.
    Dataset dataset = lastResponse.getDatasets().get(new JSONObject(args).getInt("entry"));
    // A dataset with no authentication fills its values directly. Otherwise its authentication
    // IntentSender names the screen to open.
    if (dataset.getAuthentication() == null) {
      return "filled " + values(dataset);
    }
    Intent intent = shadowOf(((RoboIntentSender) dataset.getAuthentication()).getPendingIntent()).getSavedIntent();
    // The screen class is loaded by the name in the Intent's component and must be an Activity
    // subclass.
    Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    lastActivity = Robolectric.buildActivity(screen, intent).setup().get();
    // After one idle step, a screen that has finished reports what it filled; one still open
    // reports its simple name.
    js.idle(50);
    return lastActivity.isFinishing() ? result(lastActivity) : screen.getSimpleName() + " open";
  }

  /** `@autofill.pick {"title":"Example"}`: picks the login of that name in the open picker. */
  public static String pick(Js js, String args) throws Exception {
    AutofillPickerActivity picker = (AutofillPickerActivity) lastActivity;
    String title = new JSONObject(args).getString("title");
    // Only RecordItem entries are compared, and only the first one whose record title equals the
    // given title is picked.
    for (Object item : picker.adapter.items) {
      if (item instanceof RecordItem && ((RecordItem) item).record.title.equals(title)) {
        picker.adapter.onClick.invoke(((RecordItem) item).record);
        js.idle(50);
        return result(picker);
      }
    }
    return "no login named " + title;
  }

  static String result(Activity activity) {
    Intent data = shadowOf(activity).getResultIntent();
    // A missing result Intent or a missing authentication-result dataset both give "cancelled".
    Dataset filled = data == null ? null
        : data.getParcelableExtra("android.view.autofill.extra.AUTHENTICATION_RESULT", Dataset.class);
    return filled == null ? "cancelled" : "filled " + values(filled);
  }

  /**
   * Lists a dataset's field values in order, printing "-" for a null value.
   */
  static String values(Dataset dataset) {
    List<String> out = new ArrayList<>();
    for (AutofillValue value : dataset.getFieldValues()) {
      out.add(value == null ? "-" : String.valueOf(value.getTextValue()));
    }
    return String.join(", ", out);
  }

  /**
   * A null response, which means the service gave no answer, prints "no entries".
   */
  static String describe(FillResponse response) {
    if (response == null) {
      return "no entries";
    }
    List<String> out = new ArrayList<>();
    for (Dataset d : response.getDatasets()) {
      // Renders each dataset's presentation for field index 0 and reads the title and subtitle
      // from the resulting views.
      RemoteViews views = d.getFieldPresentation(0);
      android.view.View shown = views.apply(RuntimeEnvironment.getApplication(), null);
      out.add(((TextView) shown.findViewById(R.id.iknowpc_autofill_title)).getText() + " / "
          + ((TextView) shown.findViewById(R.id.iknowpc_autofill_subtitle)).getText()
          + (d.getAuthentication() != null ? " (unlock)" : " (fills " + values(d) + ")"));
    }
    return String.join("; ", out);
  }

  /** A form of one window whose text fields (ids 1, 2, ...) carry the given autofill hints. */
  public static AssistStructure structure(String... hints) throws Exception {
    ViewNode form = new ViewNode(null, null);
    AssistStructure.ViewNode[] children = new AssistStructure.ViewNode[hints.length];
    for (int i = 0; i < hints.length; i++) {
      children[i] = new ViewNode(i + 1, hints[i]).node;
    }
    form.set("mChildren", children);
    AssistStructure structure = new AssistStructure();
    AssistStructure.WindowNode window = allocate(AssistStructure.WindowNode.class);
    set(window, "mRoot", form.node);
    ((List) get(structure, "mWindowNodes")).add(window);
    return structure;
  }

  /** A view node of the form, built as the framework's parcel reader would fill it. */
  static final class ViewNode {
    /**
     * The framework's node, filled in place through reflection on its private fields.
     */
    final AssistStructure.ViewNode node = new AssistStructure.ViewNode();
    final AutofillId id;

    ViewNode(Integer viewId, String hint) throws Exception {
      // The AutofillId is built through its int constructor. A null viewId leaves the id null,
      // which is how the form root is made.
      id = viewId == null ? null : ReflectionHelpers.callConstructor(AutofillId.class, ClassParameter.from(int.class, viewId));
      set("mAutofillId", id);
      // Only nodes that get a hint become fillable: they get the hint, an autofill type and the
      // EditText class name.
      if (hint != null) {
        set("mAutofillHints", new String[] {hint});
        set("mAutofillType", 1);
        set("mClassName", "android.widget.EditText");
      }
    }

    void set(String field, Object value) throws Exception {
      AutofillActions.set(node, field, value);
    }
  }

  /**
   * getDeclaredField looks only at the target's own class, not its superclasses. A missing field
   * throws NoSuchFieldException.
   */
  static void set(Object target, String name, Object value) throws Exception {
    Field f = target.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(target, value);
  }

  static Object get(Object target, String name) throws Exception {
    Field f = target.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(target);
  }

  @SuppressWarnings("unchecked")
  static <T> T allocate(Class<T> type) throws Exception {
    Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
    f.setAccessible(true);
    Object unsafe = f.get(null);
    return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
  }
}
