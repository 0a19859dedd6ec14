package com.iknowpc.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.content.Intent;
import android.os.CancellationSignal;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.IFillCallback;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.iknowpc.R;
import expo.modules.androidautofill.AutofillPickerActivity;
import expo.modules.androidautofill.IknowpcAutofillService;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
  static FillResponse lastResponse;
  static Activity lastActivity;

  private AutofillActions() {}

  /**
   * `@autofill.fill {"domain":"example.com"}` or `{"package":"com.example.app"}`: a login form
   * (username and password fields) of that site or app asks for logins; prints the entries.
   */
  public static String fill(Js js, String args) throws Exception {
    JSONObject a = new JSONObject(args.isEmpty() ? "{}" : args);
    ViewNode form = new ViewNode(null, null);
    form.set("mWebDomain", a.optString("domain", null));
    form.set("mWebScheme", a.has("domain") ? "https" : null);
    ViewNode user = new ViewNode(1, "username");
    ViewNode pass = new ViewNode(2, "password");
    form.set("mChildren", new AssistStructure.ViewNode[] {user.node, pass.node});
    AssistStructure structure = new AssistStructure();
    set(structure, "mActivityComponent", new ComponentName(a.optString("package", "com.android.chrome"), "Main"));
    AssistStructure.WindowNode window = allocate(AssistStructure.WindowNode.class);
    set(window, "mRoot", form.node);
    ((List) get(structure, "mWindowNodes")).add(window);
    FillContext context = new FillContext(1, structure, user.id);
    FillRequest request = new FillRequest(1, new ArrayList<>(Arrays.asList(context)), new ArrayList<>(), null, 0, null, null);
    FillResponse[] out = new FillResponse[1];
    IFillCallback answer = (IFillCallback) Proxy.newProxyInstance(IFillCallback.class.getClassLoader(),
        new Class<?>[] {IFillCallback.class}, (proxy, method, margs) -> {
          if (method.getName().equals("onSuccess")) {
            out[0] = (FillResponse) margs[0];
          }
          return null;
        });
    IknowpcAutofillService service = Robolectric.buildService(IknowpcAutofillService.class).create().get();
    service.onFillRequest(request, new CancellationSignal(), new FillCallback(answer, 1));
    lastResponse = out[0];
    return describe(lastResponse);
  }

  /** `@autofill.tap {"entry":0}`: taps an offered entry; an entry that unlocks opens its screen. */
  public static String tap(Js js, String args) throws Exception {
    Dataset dataset = lastResponse.getDatasets().get(new JSONObject(args).getInt("entry"));
    if (dataset.getAuthentication() == null) {
      return "filled " + values(dataset);
    }
    Intent intent = shadowOf(((RoboIntentSender) dataset.getAuthentication()).getPendingIntent()).getSavedIntent();
    Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    lastActivity = Robolectric.buildActivity(screen, intent).setup().get();
    js.idle(50);
    return lastActivity.isFinishing() ? result(lastActivity) : screen.getSimpleName() + " open";
  }

  /** `@autofill.pick {"title":"Example"}`: picks the login of that name in the open picker. */
  public static String pick(Js js, String args) throws Exception {
    AutofillPickerActivity picker = (AutofillPickerActivity) lastActivity;
    String title = new JSONObject(args).getString("title");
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
    Dataset filled = data == null ? null
        : data.getParcelableExtra("android.view.autofill.extra.AUTHENTICATION_RESULT", Dataset.class);
    return filled == null ? "cancelled" : "filled " + values(filled);
  }

  static String values(Dataset dataset) {
    List<String> out = new ArrayList<>();
    for (AutofillValue value : dataset.getFieldValues()) {
      out.add(value == null ? "-" : String.valueOf(value.getTextValue()));
    }
    return String.join(", ", out);
  }

  static String describe(FillResponse response) {
    if (response == null) {
      return "no entries";
    }
    List<String> out = new ArrayList<>();
    for (Dataset d : response.getDatasets()) {
      RemoteViews views = d.getFieldPresentation(0);
      android.view.View shown = views.apply(RuntimeEnvironment.getApplication(), null);
      out.add(((TextView) shown.findViewById(R.id.iknowpc_autofill_title)).getText() + " / "
          + ((TextView) shown.findViewById(R.id.iknowpc_autofill_subtitle)).getText()
          + (d.getAuthentication() != null ? " (unlock)" : " (fills " + values(d) + ")"));
    }
    return String.join("; ", out);
  }

  /** A view node of the form, built as the framework's parcel reader would fill it. */
  static final class ViewNode {
    final AssistStructure.ViewNode node = new AssistStructure.ViewNode();
    final AutofillId id;

    ViewNode(Integer viewId, String hint) throws Exception {
      id = viewId == null ? null : ReflectionHelpers.callConstructor(AutofillId.class, ClassParameter.from(int.class, viewId));
      set("mAutofillId", id);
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
