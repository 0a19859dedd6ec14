/*
 * Each test starts a fresh app with the shared vault and a local server started through
 * AutofillActions, then gives the app that server's address and login through
 * setSharedCredentials. The server is stopped after every test. Registering goes through
 * createPasskey and a press on the passkey screen, and the helper checks the registration response
 * field by field. Signing in goes through getPasskey, which reports whether the assertion verifies
 * and shows the client data. The tests also cover cancel, a refused algorithm, an excluded id, and
 * how the origin is chosen when an app makes the request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iknowpc.start.AutofillActions;
import com.iknowpc.start.Js;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Passkeys through Credential Manager: register on the passkey screen, then sign in with the server's signature. */
@RunWith(RobolectricTestRunner.class)
public class PasskeyTest {
  Js js;

  @Before
  public void start() throws Exception {
    js = Js.start();
    js.call("AndroidAutofill", "setAutofillVault", CredentialProviderTest.VAULT);
    // Port 0 lets the server take any free port; the address actually used is read back from the
    // reply below.
    System.setProperty("itm.server.address", "127.0.0.1:0");
    // Strips the reply's prefix, leaving the URL handed to setSharedCredentials.
    String url = AutofillActions.startServer(js, "{\"database\":\"main\",\"login\":\"ann\",\"password\":\"secret\"}")
        .replace("server on at ", "");
    js.call("AndroidAutofill", "setSharedCredentials",
        "{\"url\":\"" + url + "\",\"database\":\"main\",\"login\":\"ann\",\"password\":\"secret\"}");
  }

  @After
  public void stop() {
    // Running in @After frees the server even when a test's assertion fails.
    AutofillActions.stopServer(js, "");
  }

  @Test
  public void aRegisteredPasskeyIsListedAndSignsInWithAnAssertionThatVerifies() throws Exception {
    assertEquals("1 entry: iknowpc -> PasskeyActivity (register); Create a passkey?: A passkey for shop.test will be saved for eve",
        AutofillActions.createPasskey(js, "{\"rp\":\"shop.test\",\"user\":\"eve\"}"));
    // Registration uses alg -7 with a 256-bit EC key; the helper checks that authData equals
    // authenticatorData and that the relying party hash, credential id and key all match.
    assertEquals("registered, alg -7, EC 256-bit key; response [attestationObject, authenticatorData, clientDataJSON, publicKey, "
        + "publicKeyAlgorithm, transports]; attestationObject fmt \"none\", authData = authenticatorData, RP id hash matches shop.test, "
        + "flags 45, credential id matches, key matches", AutofillActions.passkeyPress(js, "{\"button\":\"primary\"}"));
    // The newly registered passkey is now listed beside bob's existing shop.test passkey.
    assertEquals("bob -> PasskeyActivity (assert); eve -> PasskeyActivity (assert)",
        AutofillActions.beginGet(js, "{\"type\":\"passkey\",\"rpId\":\"shop.test\"}"));
    assertEquals("assertion verifies, client data {\"type\":\"webauthn.get\",\"challenge\":\"c2lnbi1pbg\",\"origin\":\"https:\\/\\/shop.test\"}",
        AutofillActions.getPasskey(js, "{\"rp\":\"shop.test\",\"entry\":1}"));
  }

  @Test
  public void cancelAnswersUserCancelled() throws Exception {
    AutofillActions.createPasskey(js, "{\"rp\":\"shop.test\"}");
    assertEquals("error android.credentials.CreateCredentialException.TYPE_USER_CANCELED",
        AutofillActions.passkeyPress(js, "{\"button\":\"cancel\"}"));
  }

  @Test
  public void registrationRefusesOtherAlgorithmsAndPasskeysTheVaultHolds() throws Exception {
    // Asking for -257 is refused, with a message ending in the one algorithm it supports.
    assertTrue(AutofillActions.createPasskey(js, "{\"rp\":\"shop.test\",\"alg\":-257}").endsWith("(ES256)."));
    // Registration is refused when the exclude list names b2, a passkey the vault already holds
    // for shop.test.
    assertTrue(AutofillActions.createPasskey(js, "{\"rp\":\"shop.test\",\"exclude\":[\"b2\"]}").endsWith("already exists in iKnowPC."));
  }

  @Test
  public void theOriginIsTheAllowlistedBrowsersOrTheAppsKeyHashWhenTheSiteLinksTheApp() throws Exception {
    AutofillActions.createPasskey(js, "{\"rp\":\"shop.test\"}");
    AutofillActions.passkeyPress(js, "{\"button\":\"primary\"}");
    // The site's links name a different package, so the request from com.example.app is refused as
    // unassociated.
    AutofillActions.assetLinks(js, "{\"rp\":\"shop.test\",\"package\":\"com.example.other\"}");
    assertTrue(AutofillActions.getPasskey(js, "{\"rp\":\"shop.test\",\"entry\":1,\"app\":\"com.example.app\"}")
        .contains("The app com.example.app is not associated with shop.test."));
    // An explicit web origin is refused too, because the calling app is not an allowlisted
    // browser.
    assertTrue(AutofillActions.getPasskey(js, "{\"rp\":\"shop.test\",\"entry\":1,\"app\":\"com.example.app\",\"origin\":\"https://shop.test\"}")
        .contains("com.example.app is not a trusted browser."));
    AutofillActions.assetLinks(js, "{\"rp\":\"shop.test\",\"package\":\"com.example.app\"}");
    // Cleared after the links change, so the next request does not reuse the result of the earlier
    // lookup that judged the app unlinked.
    AssetLinks.cache.clear();
    String answer = AutofillActions.getPasskey(js, "{\"rp\":\"shop.test\",\"entry\":1,\"app\":\"com.example.app\"}");
    // Once the site links the app, the origin becomes android:apk-key-hash: followed by the app's
    // key hash, and the client data names the package.
    assertTrue(answer, answer.startsWith("assertion verifies, client data {\"type\":\"webauthn.get\",\"challenge\":\"c2lnbi1pbg\",\"origin\":\"android:apk-key-hash:"));
    assertTrue(answer, answer.contains("\"androidPackageName\":\"com.example.app\"}"));
  }
}
