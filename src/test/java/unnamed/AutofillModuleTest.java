/*
 * Drives the autofill module through the same JS bridge the app uses, and checks its storage and
 * matching helpers directly. One test stores, inspects, rejects and clears a vault, then reads it
 * back with AutofillState.loadVault to confirm that the service side sees the same data. Another
 * covers the log, shared credentials, secrets, pending saves and the enabled flag. The parsing
 * test feeds partly malformed JSON to parseVault, then uses partitionItems and match to decide
 * which items a web or app identity is offered. The last test checks one-time codes at fixed
 * instants and with secrets that cannot be used.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iknowpc.start.Js;
import expo.modules.kotlin.JSResult;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AndroidAutofill module's jobs, called as the app's JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class AutofillModuleTest {
  /**
   * Holds two complete items with distinct hosts. AutofillServiceTest reuses it, so changing its
   * names, usernames or passwords breaks the expected strings there too.
   */
  static final String VAULT = "{\"version\":1,\"items\":["
      + "{\"id\":1,\"name\":\"Example\",\"username\":\"ann\",\"password\":\"pw1\",\"url\":\"https://example.com\"},"
      + "{\"id\":2,\"name\":\"Shop\",\"username\":\"bob\",\"password\":\"pw2\",\"url\":\"https://shop.test\"}]}";

  @Test
  public void vaultIsWrittenWhereTheServiceReadsItAndCleared() throws Exception {
    Js js = Js.start();
    // A valid vault resolves to true. The info call returns a JSON string, which is why it is
    // parsed with JSONObject.
    assertEquals(true, js.call("AndroidAutofill", "setAutofillVault", VAULT).getValue());
    JSONObject info = new JSONObject((String) js.call("AndroidAutofill", "getAutofillVaultInfo").getValue());
    assertTrue(info.getBoolean("exists"));
    // Reads the stored vault the way the service does, outside the bridge, so this proves both
    // sides agree on where it lives and that both items survived.
    assertEquals(2, AutofillState.loadVault(RuntimeEnvironment.getApplication()).items.size());
    // Text that is not JSON rejects the promise rather than resolving false. Because the next
    // lines still expect the vault to exist until it is cleared, the rejected call must leave the
    // stored vault alone.
    assertTrue(js.call("AndroidAutofill", "setAutofillVault", "not a vault").getRejected());
    js.call("AndroidAutofill", "clearAutofillVault");
    info = new JSONObject((String) js.call("AndroidAutofill", "getAutofillVaultInfo").getValue());
    assertFalse(info.getBoolean("exists"));
    // After clearing, loadVault returns a vault with no items instead of null, so callers can read
    // items without a null check.
    assertEquals(0, AutofillState.loadVault(RuntimeEnvironment.getApplication()).items.size());
  }

  @Test
  public void logSharedCredentialsAndSecrets() {
    Js js = Js.start();
    js.call("AndroidAutofill", "appendAutofillLog", "first");
    js.call("AndroidAutofill", "appendAutofillLog", "second");
    String log = (String) js.call("AndroidAutofill", "getAutofillLog").getValue();
    // Entries are appended in call order; the assertion message prints the whole log if the order
    // check fails.
    assertTrue(log, log.contains("first") && log.indexOf("second") > log.indexOf("first"));
    js.call("AndroidAutofill", "clearAutofillLog");
    // A cleared log reads back as an empty string, not null.
    assertEquals("", js.call("AndroidAutofill", "getAutofillLog").getValue());

    String creds = "{\"url\":\"http://127.0.0.1:8069\",\"database\":\"db\",\"login\":\"ann\",\"password\":\"pw\"}";
    assertEquals(true, js.call("AndroidAutofill", "setSharedCredentials", creds).getValue());
    assertEquals(true, js.call("AndroidAutofill", "hasSharedCredentials").getValue());
    js.call("AndroidAutofill", "clearSharedCredentials");
    assertEquals(false, js.call("AndroidAutofill", "hasSharedCredentials").getValue());

    // The third argument is passed as null and the call still resolves true; the value then comes
    // back unchanged from getSecret.
    assertEquals(true, js.call("AndroidAutofill", "setSecret", "pin", "1234", null).getValue());
    JSResult secret = js.call("AndroidAutofill", "getSecret", "pin", "Unlock");
    assertEquals("1234", secret.getValue());
    // With nothing queued, pending saves are the JSON text of an empty array.
    assertEquals("[]", js.call("AndroidAutofill", "getAutofillPendingSaves").getValue());
    assertEquals(false, js.call("AndroidAutofill", "isAutofillEnabled").getValue());
  }

  @Test
  public void vaultParsingAndMatching() throws Exception {
    // The input mixes an item with an empty url, an empty uri entry, an item with no id, a bare
    // string in the items array and a passkey with an empty rpId, so the parser's dropping rules
    // are all exercised at once.
    Vault vault = AutofillState.parseVault("{\"items\":[{\"id\":3,\"name\":\"b\",\"username\":\"u\",\"url\":\"\","
        + "\"uris\":[{\"url\":\"https://login.example.com/x\"},{\"url\":\"\"}]},"
        + "{\"id\":4,\"name\":\"A\",\"url\":\"https://www.example.com\",\"uris\":[{\"url\":\"androidapp://com.app\"}]},"
        + "{\"name\":\"c\",\"url\":\"https://other.org\",\"uris\":[{\"url\":\"https://example.com\",\"match\":\"never\"}]},"
        + "\"junk\"],\"passkeys\":[{\"credentialId\":\"c1\",\"rpId\":\"\"},{\"credentialId\":\"c2\",\"rpId\":\"example.com\"}]}");
    // The bare string is dropped while the id-less item is kept, which leaves 3 items. Of the 2
    // passkeys, only the one with a non-empty rpId survives.
    assertEquals(3, vault.items.size());
    assertEquals(1, vault.passkeys.size());
    VaultItem sub = (VaultItem) vault.items.get(0);
    // An empty url becomes null rather than an empty string, and the empty uri entry is dropped,
    // leaving one uri.
    assertEquals(null, sub.url);
    assertEquals(1, sub.uris.size());
    // The pair's first list holds items that match the identity, in ranking order; the second
    // holds the rest.
    kotlin.Pair split = AutofillState.partitionItems(vault.items, AppIdentity.forWeb("https", "example.com"));
    // the exact host comes before the same base domain; "never" keeps the third out
    assertEquals(Arrays.asList(vault.items.get(1), vault.items.get(0)), split.getFirst());
    // The third item lists the same host as a uri but marks it "never", and its own url is another
    // site, so it ends up with the non-matches.
    assertEquals(Arrays.asList(vault.items.get(2)), split.getSecond());
    // For an app identity only the androidapp uri counts; the web urls of the other items do not
    // match a package name.
    assertEquals(Arrays.asList(vault.items.get(1)),
        AutofillState.partitionItems(vault.items, AppIdentity.forPackage("com.app")).getFirst());
    // match returns null, not an empty result, when the item has nothing for the identity.
    assertEquals(null, sub.match(AppIdentity.forWeb("https", "example.org")));
    // the same site is the registrable domain under the public suffix list
    VaultItem bank = (VaultItem) AutofillState.parseVault("{\"items\":[{\"name\":\"b\",\"url\":\"https://bank.co.uk\"}]}").items.get(0);
    // A subdomain under a multi-part suffix still matches its site, while a sibling under the same
    // suffix (next line) does not, because the suffix alone is not a site.
    assertEquals(Arrays.asList(bank), AutofillState.partitionItems(Arrays.asList(bank), AppIdentity.forWeb("https", "login.bank.co.uk")).getFirst());
    assertEquals(null, bank.match(AppIdentity.forWeb("https", "evil.co.uk")));
  }

  @Test
  public void oneTimeCodeFollowsRfc6238() {
    // RFC 6238 test seed "12345678901234567890", SHA-1, 8 digits
    VaultItem item = new VaultItem(1, "n", "u", "p", null,
        "otpauth://totp/x?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&digits=8", null, java.util.Collections.emptyList());
    // The two instants give two different 8-digit codes from the same secret, so both the time
    // step and the digits parameter are used.
    assertEquals("94287082", item.totpCode(59_000L));
    assertEquals("07081804", item.totpCode(1_111_111_109_000L));
    VaultItem plain = new VaultItem(1, "n", "u", "p", null, "gezd gnbv gy3t qojq gezd gnbv gy3t qojq", null, java.util.Collections.emptyList());
    // A bare secret, in lower case and with spaces, still decodes, and without an otpauth URI the
    // default is six digits. At 59000 ms that yields 287082, the last six digits of the 8-digit
    // code at the same instant.
    assertEquals("287082", plain.totpCode(59_000L));
    // A secret that is not valid base32 yields null instead of throwing, even with the current
    // time.
    assertEquals(null, new VaultItem(1, "n", "u", "p", null, "not base32!", null, java.util.Collections.emptyList()).totpCode());
    // An empty digits parameter also yields null rather than falling back to a default length.
    assertEquals(null, new VaultItem(1, "n", "u", "p", null,
        "otpauth://totp/x?secret=GEZDGNBVGY3TQOJQ&digits=", null, java.util.Collections.emptyList()).totpCode(59_000L));
  }
}
