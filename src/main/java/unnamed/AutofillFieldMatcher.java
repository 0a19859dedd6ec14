/*
 * Scans an Android assist structure for login-related input views and sorts their autofill ids
 * into username, password, new-password and one-time-code groups. parseStructure walks each
 * window's root view through collectFields, which recurses depth-first, records the first
 * non-empty web domain and scheme in shared Ref holders, and appends at most one classified
 * AutofillField per view in traversal order. Classification tries explicit autofill hints first,
 * then HTML autocomplete and type attributes, then the Android input type, and finally keyword
 * matches built with buildHintText and containsAnyHint. parseStructure then splits the list by
 * type, guesses a username from a preceding plain text field when none was found, and maps ids to
 * current values.
 */
package unnamed;

import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.os.Build;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public abstract class AutofillFieldMatcher {
  /**
   * Matching is by substring containment, so short entries such as "user" also match text like
   * "username" or "userid".
   */
  public static final List usernameHints = Arrays.asList(new String[]{
      "username", "user_name", "user name", "userid", "user_id",
      "user id", "email", "e-mail", "login", "account", "identifier", "phone", "mobile", "user"
  });

  /**
   * Keywords that mark a field as password-like in the generic fallback; "pass" alone matches any
   * text containing "password" or "passcode".
   */
  public static final List passwordHints = Arrays.asList(new String[]{
      "password", "passwd", "pwd", "passcode", "pass"
  });

  /**
   * Checked only after a field is already judged a password, to turn it into NEW_PASSWORD.
   */
  public static final List newPasswordHints = Arrays.asList(new String[]{
      "new password", "new_password", "newpassword", "new-password",
      "confirm", "repeat", "retype", "verify password"
  });

  /**
   * "passcode" is in both this list and passwordHints; the generic fallback tests passwords first,
   * so text with "passcode" there becomes a password field.
   */
  public static final List otpHints = Arrays.asList(new String[]{
      "one-time", "onetime", "one_time", "otp", "totp",
      "2fa", "twofactor", "two-factor", "two_factor",
      "mfa", "verification code", "verify code", "security code",
      "auth code", "authcode", "authenticator", "passcode", "pin code", "token"
  });

  /**
   * An input whose lowercase type attribute is in this set is always skipped by collectFields,
   * even when its class is an EditText.
   */
  public static final Set excludedInputTypes = SetsKt.setOf(new String[]{
      "hidden", "submit", "button", "checkbox", "radio", "file",
      "image", "reset", "range", "color", "date", "time", "search"
  });

  /**
   * The package name falls back to an empty string when the activity component or its package is
   * missing; domain and scheme stay null when no node reports a web domain.
   */
  public static AutofillFieldMetadata parseStructure(AssistStructure structure) {
    ComponentName activityComponent = structure.getActivityComponent();
    String packageName;
    if (activityComponent == null || (packageName = activityComponent.getPackageName()) == null) {
      packageName = "";
    }
    ArrayList fields = new ArrayList();
    // Single-element holders shared with the recursive collectFields, so only the first web domain
    // and scheme found in any window are kept.
    Ref.ObjectRef domain = new Ref.ObjectRef();
    Ref.ObjectRef scheme = new Ref.ObjectRef();
    int windowNodeCount = structure.getWindowNodeCount();
    // Windows are walked in index order, so the field list follows window order and then
    // depth-first view order; the username fallback below depends on this order.
    for (int i = 0; i < windowNodeCount; i++) {
      AssistStructure.ViewNode rootViewNode = structure.getWindowNodeAt(i).getRootViewNode();
      collectFields(domain, scheme, fields, rootViewNode);
    }

    ArrayList usernameFields = new ArrayList();
    for (Object field : fields) {
      if (((AutofillField) field).type == FieldType.USERNAME) {
        usernameFields.add(field);
      }
    }
    ArrayList usernameFieldIds = new ArrayList(usernameFields.size());
    for (Object field : usernameFields) {
      usernameFieldIds.add(((AutofillField) field).id);
    }
    // A separate list that the fallback below may append a guessed username id to.
    ArrayList usernameIds = new ArrayList(usernameFieldIds);

    // The same filter-then-map pass follows for each remaining type; TEXT fields land in no group
    // and matter only to the fallback.
    ArrayList passwordFields = new ArrayList();
    for (Object field : fields) {
      if (((AutofillField) field).type == FieldType.PASSWORD) {
        passwordFields.add(field);
      }
    }
    ArrayList passwordIds = new ArrayList(passwordFields.size());
    for (Object field : passwordFields) {
      passwordIds.add(((AutofillField) field).id);
    }

    ArrayList newPasswordFields = new ArrayList();
    for (Object field : fields) {
      if (((AutofillField) field).type == FieldType.NEW_PASSWORD) {
        newPasswordFields.add(field);
      }
    }
    ArrayList newPasswordIds = new ArrayList(newPasswordFields.size());
    for (Object field : newPasswordFields) {
      newPasswordIds.add(((AutofillField) field).id);
    }

    ArrayList otpFields = new ArrayList();
    for (Object field : fields) {
      if (((AutofillField) field).type == FieldType.OTP) {
        otpFields.add(field);
      }
    }
    ArrayList otpIds = new ArrayList(otpFields.size());
    for (Object field : otpFields) {
      otpIds.add(((AutofillField) field).id);
    }

    // No username field found: use the last text field before the first password field.
    if (usernameIds.isEmpty() && (!passwordIds.isEmpty() || !newPasswordIds.isEmpty())) {
      // Example: fields [TEXT a, TEXT b, PASSWORD c] give index 2, the sublist [a, b] is scanned
      // backward, and b becomes the username. The guard above ensures a password or new-password
      // field exists, so the index is always found.
      int firstPasswordIndex = -1;
      for (int i = 0; i < fields.size(); i++) {
        FieldType type = ((AutofillField) fields.get(i)).type;
        if (type == FieldType.PASSWORD || type == FieldType.NEW_PASSWORD) {
          firstPasswordIndex = i;
          break;
        }
      }
      List beforePassword = fields.subList(0, firstPasswordIndex);
      // Starting past the end makes previous() walk from the field nearest the password back
      // toward the first field; OTP fields in between are passed over.
      ListIterator iterator = beforePassword.listIterator(beforePassword.size());
      AutofillField lastText = null;
      while (iterator.hasPrevious()) {
        AutofillField candidate = (AutofillField) iterator.previous();
        if (candidate.type == FieldType.TEXT) {
          lastText = candidate;
          break;
        }
      }
      // When no text field precedes the first password field, no username id is added.
      if (lastText != null) {
        usernameIds.add(lastText.id);
      }
    }

    // Fields whose value is null get no entry in the map.
    HashMap values = new HashMap();
    for (Object object : fields) {
      AutofillField field = (AutofillField) object;
      String value = field.value;
      if (value != null) {
        values.put(field.id, value);
      }
    }

    return new AutofillFieldMetadata(
        packageName,
        (String) domain.element,
        (String) scheme.element,
        usernameIds,
        passwordIds,
        newPasswordIds,
        otpIds,
        values
    );
  }

  /**
   * Classifies one node, appends at most one field, then recurses into its children; the classify
   * block only decides the field, so a skipped node still has its children visited.
   */
  public static final void collectFields(
      Ref.ObjectRef domain,
      Ref.ObjectRef scheme,
      ArrayList fields,
      AssistStructure.ViewNode node
  ) {
    // Only the first node with a non-empty web domain sets domain and scheme; later domains, even
    // in other windows, are ignored.
    if (domain.element == null) {
      String webDomain = node.getWebDomain();
      if (webDomain != null && webDomain.length() != 0) {
        Locale locale = Locale.ROOT;
        domain.element = webDomain.toLowerCase(locale);
        // getWebScheme exists only from API 28 (Android P), so on older releases the scheme stays
        // null even when a domain was found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          String webScheme = node.getWebScheme();
          String lowerScheme;
          if (webScheme != null) {
            lowerScheme = webScheme.toLowerCase(locale);
          } else {
            lowerScheme = null;
          }
          scheme.element = lowerScheme;
        }
      }
    }

    AutofillId autofillId = node.getAutofillId();
    AutofillField field = null;
    classify:
    {
      // Views with no autofill id, that are not VISIBLE, or that are marked not important for
      // autofill produce no field, though their children are still scanned.
      if (autofillId == null || node.getVisibility() != View.VISIBLE || node.getImportantForAutofill() == View.IMPORTANT_FOR_AUTOFILL_NO
          || node.getImportantForAutofill() == View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS) {
        break classify;
      }
      ViewStructure.HtmlInfo htmlInfo = node.getHtmlInfo();
      String tag;
      String htmlTag;
      if (htmlInfo != null && (tag = htmlInfo.getTag()) != null) {
        Locale locale = Locale.ROOT;
        htmlTag = tag.toLowerCase(locale);
      } else {
        htmlTag = null;
      }

      // Names and values are lowercased with the root locale so later comparisons against
      // lowercase literals ignore case; null pairs and null names are dropped, and a null value
      // becomes an empty string.
      HashMap attributes = new HashMap();
      if (htmlInfo != null) {
        List<Pair<String, String>> attributePairs = htmlInfo.getAttributes();
        if (attributePairs != null) {
          for (Pair pair : attributePairs) {
            if (pair == null) {
              continue;
            }
            String first = (String) pair.first;
            if (first == null) {
              continue;
            }
            Locale locale = Locale.ROOT;
            String key = first.toLowerCase(locale);
            String second = (String) pair.second;
            if (second == null) {
              second = "";
            }
            attributes.put(key, second.toLowerCase(locale));
          }
        }
      }

      String typeAttribute = (String) attributes.get("type");
      // A view whose autofill type is not text is kept only when it is an HTML input with a
      // non-excluded type, or when its class name contains "EditText" (case-sensitive).
      if (node.getAutofillType() != View.AUTOFILL_TYPE_TEXT && (!Objects.equals(htmlTag, "input")
          || typeAttribute != null && excludedInputTypes.contains(typeAttribute))) {
        String className = node.getClassName();
        if (className == null || !StringsKt.contains(className, "EditText", false)) {
          break classify;
        }
      }

      // HTML nodes other than input or textarea are dropped, and an excluded type drops the node
      // in every case; native views have no tag and pass this check.
      if (htmlTag != null && !htmlTag.equals("input") && !htmlTag.equals("textarea")
          || typeAttribute != null && excludedInputTypes.contains(typeAttribute)) {
        break classify;
      }

      // Prefers the autofill text value and falls back to the displayed text; both may be null,
      // leaving the field without a value.
      AutofillValue autofillValue = node.getAutofillValue();
      String value = null;
      if (autofillValue != null && autofillValue.isText()) {
        CharSequence textValue = autofillValue.getTextValue();
        if (textValue != null) {
          value = textValue.toString();
        }
      }
      if (value == null) {
        CharSequence text = node.getText();
        if (text != null) {
          value = text.toString();
        } else {
          value = null;
        }
      }

      // Hints are lowercased and null entries removed; a null hint array gives an empty list, so
      // classification goes straight to the attribute checks.
      String[] autofillHints = node.getAutofillHints();
      List hints;
      if (autofillHints != null) {
        ArrayList lowerHints = new ArrayList();
        hints = lowerHints;
        for (String hint : autofillHints) {
          String lowerHint;
          if (hint != null) {
            Locale locale = Locale.ROOT;
            lowerHint = hint.toLowerCase(locale);
          } else {
            lowerHint = null;
          }
          if (lowerHint != null) {
            lowerHints.add(lowerHint);
          }
        }
      } else {
        hints = Collections.emptyList();
      }

      // The first hint matching any rule decides the type; within one hint, new-password is tested
      // before password, then one-time code (including any "smsotpcode:" prefix), then username.
      // Unmatched hints fall through to the checks below.
      for (Object hintObject : hints) {
        String hint = (String) hintObject;
        if (Objects.equals(hint, "newpassword") || Objects.equals(hint, "new-password")) {
          field = new AutofillField(autofillId, FieldType.NEW_PASSWORD, value);
          break classify;
        }
        if (Objects.equals(hint, "password") || Objects.equals(hint, "current-password")) {
          field = new AutofillField(autofillId, FieldType.PASSWORD, value);
          break classify;
        }
        if (Objects.equals(hint, "smsotpcode") || Objects.equals(hint, "2faappotpcode")
            || Objects.equals(hint, "one-time-code") || StringsKt.startsWith(hint, "smsotpcode:", false)
            || hint.equals("otp")) {
          field = new AutofillField(autofillId, FieldType.OTP, value);
          break classify;
        }
        if (hint.equals("username") ||
            hint.equals("emailaddress") ||
            hint.equals("email") ||
            hint.equals("newusername") ||
            hint.equals("phone") ||
            hint.equals("phonenumber")) {
          field = new AutofillField(autofillId, FieldType.USERNAME, value);
          break classify;
        }
      }

      // The rules inside this block apply only to HTML input elements; textarea and native views
      // skip to the input-type checks.
      if (Objects.equals(htmlTag, "input")) {
        String autocomplete = (String) attributes.get("autocomplete");
        if (autocomplete != null) {
          // Any other autocomplete value falls through to the type and keyword checks.
          switch (autocomplete) {
            case "username":
            case "tel":
            case "email":
              field = new AutofillField(autofillId, FieldType.USERNAME, value);
              break classify;
            case "new-password":
              field = new AutofillField(autofillId, FieldType.NEW_PASSWORD, value);
              break classify;
            case "current-password":
              field = new AutofillField(autofillId, FieldType.PASSWORD, value);
              break classify;
            case "one-time-code":
              field = new AutofillField(autofillId, FieldType.OTP, value);
              break classify;
            default:
              break;
          }
        }

        if (Objects.equals(typeAttribute, "password")) {
          // name, id, placeholder, aria-label and autocomplete are joined with single spaces, with
          // no length limit (-1); a missing attribute appears in the text as "null".
          String passwordText = CollectionsKt.joinToString(
              Arrays.asList(new String[]{
                  (String) attributes.get("name"),
                  (String) attributes.get("id"),
                  (String) attributes.get("placeholder"),
                  (String) attributes.get("aria-label"),
                  (String) attributes.get("autocomplete")
              }),
              " ", "", "", -1, "...", null
          );
          // Example: a password input named "confirm_password" contains "confirm" and becomes
          // NEW_PASSWORD, while one named "login_pwd" stays PASSWORD.
          FieldType type = !containsAnyHint(passwordText, newPasswordHints) ? FieldType.PASSWORD : FieldType.NEW_PASSWORD;
          field = new AutofillField(autofillId, type, value);
          break classify;
        }

        if (Objects.equals(typeAttribute, "email")) {
          field = new AutofillField(autofillId, FieldType.USERNAME, value);
          break classify;
        }

        // The same join without autocomplete, used for the OTP and username keyword tests.
        String attributeText = CollectionsKt.joinToString(
            Arrays.asList(new String[]{
                (String) attributes.get("name"),
                (String) attributes.get("id"),
                (String) attributes.get("placeholder"),
                (String) attributes.get("aria-label")
            }),
            " ", "", "", -1, "...", null
        );
        // OTP keywords are tested before username keywords, but only for tel, number, text or
        // untyped inputs; a tel input with id "otp_code" becomes OTP, while one with id "mobile"
        // becomes USERNAME.
        if (containsAnyHint(attributeText, otpHints) && (Objects.equals(typeAttribute, "tel")
            || Objects.equals(typeAttribute, "number") || Objects.equals(typeAttribute, "text")
            || typeAttribute == null)) {
          field = new AutofillField(autofillId, FieldType.OTP, value);
          break classify;
        }
        if (containsAnyHint(attributeText, usernameHints)) {
          field = new AutofillField(autofillId, FieldType.USERNAME, value);
          break classify;
        }
        // A tel input with no matching keyword is still taken as a username.
        if (Objects.equals(typeAttribute, "tel")) {
          field = new AutofillField(autofillId, FieldType.USERNAME, value);
          break classify;
        }
      }

      // Input class and variation bits of the view's input type
      int inputType = node.getInputType();
      int inputClass = inputType & InputType.TYPE_MASK_CLASS;
      int variation = inputType & InputType.TYPE_MASK_VARIATION;
      // All three text password variations, visible password included, become PASSWORD, or
      // NEW_PASSWORD when the view's id, hint or content description holds a new-password keyword.
      if (inputClass == InputType.TYPE_CLASS_TEXT && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
          || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
        FieldType type = !containsAnyHint(buildHintText(node), newPasswordHints) ? FieldType.PASSWORD : FieldType.NEW_PASSWORD;
        field = new AutofillField(autofillId, type, value);
      } else if (inputClass == InputType.TYPE_CLASS_NUMBER && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
        FieldType type = !containsAnyHint(buildHintText(node), otpHints) ? FieldType.PASSWORD : FieldType.OTP;
        field = new AutofillField(autofillId, type, value);
      } else if (inputClass == InputType.TYPE_CLASS_TEXT && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
          || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)) {
        field = new AutofillField(autofillId, FieldType.USERNAME, value);
      } else {
        // Views with no decisive input type are judged by keywords in the order password, OTP,
        // username, then the phone input class; anything left becomes a TEXT field.
        String hintText = buildHintText(node);
        if (containsAnyHint(hintText, passwordHints)) {
          FieldType type = !containsAnyHint(hintText, newPasswordHints) ? FieldType.PASSWORD : FieldType.NEW_PASSWORD;
          field = new AutofillField(autofillId, type, value);
        } else if (containsAnyHint(hintText, otpHints)) {
          field = new AutofillField(autofillId, FieldType.OTP, value);
        } else if (containsAnyHint(hintText, usernameHints)) {
          field = new AutofillField(autofillId, FieldType.USERNAME, value);
        } else if (inputClass == InputType.TYPE_CLASS_PHONE) {
          field = new AutofillField(autofillId, FieldType.USERNAME, value);
        } else {
          field = new AutofillField(autofillId, FieldType.TEXT, value);
        }
      }
    }

    if (field != null) {
      fields.add(field);
    }

    int childCount = node.getChildCount();
    for (int i = 0; i < childCount; i++) {
      AssistStructure.ViewNode child = node.getChildAt(i);
      collectFields(domain, scheme, fields, child);
    }
  }

  /**
   * Case-sensitive substring test that stops at the first hit; every caller passes lowercased
   * text, matching the lowercase keyword lists. An empty list gives false.
   */
  public static boolean containsAnyHint(String text, List hints) {
    for (Object hint : hints) {
      if (StringsKt.contains(text, (String) hint, false)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Joins id entry, hint and content description with spaces, dropping nulls, then lowercases with
   * the root locale; when all three are null it returns an empty string.
   */
  public static String buildHintText(AssistStructure.ViewNode node) {
    String idEntry = node.getIdEntry();
    String hint = node.getHint();
    CharSequence contentDescription = node.getContentDescription();
    String joined = CollectionsKt.joinToString(
        CollectionsKt.filterNotNull(Arrays.asList(new String[]{idEntry, hint,
            contentDescription != null ? contentDescription.toString() : null})),
        " ", "", "", -1, "...", null
    );
    Locale locale = Locale.ROOT;
    return joined.toLowerCase(locale);
  }
}
