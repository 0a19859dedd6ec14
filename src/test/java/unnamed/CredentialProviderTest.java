/*
 * Exercises the app's Credential Manager provider through AutofillActions helpers, which return
 * each provider answer flattened into a string of entries, actions or an error. Every test first
 * hands the JSON vault to the AndroidAutofill module, and the provider's answers come from that
 * vault. The tests cover create requests by credential type, the listing of passwords and passkeys
 * for get requests, and the save screen's buttons answering a create-password request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.iknowpc.start.AutofillActions;
import com.iknowpc.start.Js;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Credential Manager's requests to the provider, with the vault the app set. */
@RunWith(RobolectricTestRunner.class)
public class CredentialProviderTest {
  /**
   * Also used by PasskeyTest. It holds one login tied to an app package through its androidapp
   * URI, and three passkeys: ids a1 and c3 for example.com, and b2 for shop.test.
   */
  static final String VAULT = "{\"version\":1,\"items\":[{\"id\":7,\"name\":\"Example app\",\"username\":\"ann\",\"password\":\"pw1\","
      + "\"url\":\"https://example.com\",\"uris\":[{\"url\":\"androidapp://com.example.app\"}]}],\"passkeys\":["
      + "{\"credentialId\":\"a1\",\"rpId\":\"example.com\",\"userName\":\"ann\",\"userHandle\":\"dXNlcg\"},"
      + "{\"credentialId\":\"c3\",\"rpId\":\"example.com\",\"userName\":\"carl\",\"userHandle\":\"Y2FybA\"},"
      + "{\"credentialId\":\"b2\",\"rpId\":\"shop.test\",\"userName\":\"bob\",\"userHandle\":\"Ym9i\"}]}";

  @Test
  public void createOffersOneEntryPerTypeAndGetListsTheCallersLoginsAndTheVault() throws Exception {
    Js js = Js.start();
    js.call("AndroidAutofill", "setAutofillVault", VAULT);
    // Each supported create type yields a single entry that opens a different activity; an unknown
    // type becomes an error rather than an empty answer.
    assertEquals("1 entry: iknowpc -> AutofillSaveActivity (credman_save)",
        AutofillActions.beginCreate(js, "{\"type\":\"password\",\"package\":\"com.example.app\"}"));
    assertEquals("1 entry: iknowpc -> PasskeyActivity (register)",
        AutofillActions.beginCreate(js, "{\"type\":\"passkey\",\"rp\":\"example.com\"}"));
    assertEquals("error Unsupported credential type", AutofillActions.beginCreate(js, "{\"type\":\"com.example.OTHER\"}"));
    // The login entry appears only for the package named in its androidapp URI; the Open vault
    // action appears for any package, as the unmatched package below shows.
    assertEquals("ann -> AutofillAuthActivity (credman_password); action Open vault -> AutofillPickerActivity (credman_picker)",
        AutofillActions.beginGet(js, "{\"type\":\"password\",\"package\":\"com.example.app\"}"));
    assertEquals("action Open vault -> AutofillPickerActivity (credman_picker)",
        AutofillActions.beginGet(js, "{\"type\":\"password\",\"package\":\"com.other.app\"}"));
    assertEquals("cleared", AutofillActions.clear(js, "{\"package\":\"com.example.app\"}"));
  }

  @Test
  public void passkeysListedAreTheRelyingPartysOnesThatAllowCredentialsNames() throws Exception {
    Js js = Js.start();
    js.call("AndroidAutofill", "setAutofillVault", VAULT);
    // Without an allow list both example.com passkeys are listed, and shop.test's is left out.
    assertEquals("ann -> PasskeyActivity (assert); carl -> PasskeyActivity (assert)",
        AutofillActions.beginGet(js, "{\"type\":\"passkey\",\"rpId\":\"example.com\"}"));
    // The allow list filters by credential id: c3 keeps carl, and b2 is dropped because it belongs
    // to another relying party.
    assertEquals("carl -> PasskeyActivity (assert)",
        AutofillActions.beginGet(js, "{\"type\":\"passkey\",\"rpId\":\"example.com\",\"allow\":[\"c3\",\"b2\"]}"));
    // An unknown relying party gives an empty answer, while a request with no rpId cannot be read
    // and becomes an error.
    assertEquals("nothing", AutofillActions.beginGet(js, "{\"type\":\"passkey\",\"rpId\":\"other.org\"}"));
    assertEquals("error The passkey request could not be read", AutofillActions.beginGet(js, "{\"type\":\"passkey\"}"));
  }

  @Test
  public void aPasswordSavedThroughCredentialManagerIsAnsweredCreatedOrCancelled() throws Exception {
    Js js = Js.start();
    js.call("AndroidAutofill", "setAutofillVault", VAULT);
    String form = "{\"package\":\"com.example.app\",\"username\":\"eve\",\"password\":\"pw5\"}";
    // The answer carries the save screen's prompt, built from the form's package and username.
    assertEquals("1 entry: iknowpc -> AutofillSaveActivity (credman_save); Save this login? com.example.app as eve",
        AutofillActions.createPassword(js, form));
    AutofillActions.press(js, "{\"button\":\"save\"}");
    assertEquals("created password", AutofillActions.created(js, ""));
    // The second round reuses the same form; pressing cancel turns the pending request into a
    // user-cancelled create exception.
    AutofillActions.createPassword(js, form);
    AutofillActions.press(js, "{\"button\":\"cancel\"}");
    assertEquals("error android.credentials.CreateCredentialException.TYPE_USER_CANCELED", AutofillActions.created(js, ""));
  }
}
