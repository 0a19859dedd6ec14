/*
 * Sends fill requests to the autofill service for a domain and reads back the entries offered,
 * after the app has stored the shared two-item vault. A matching site gets its login plus an entry
 * that opens the vault, and both need unlocking first. Tapping the login unlocks and fills it, so
 * a later request for the same site fills at once. An unknown site gets only the vault entry,
 * which opens the picker to choose any item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iknowpc.start.AutofillActions;
import com.iknowpc.start.Js;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fill requests to the autofill service, as Android sends them, with the vault the app set. */
@RunWith(RobolectricTestRunner.class)
public class AutofillServiceTest {
  @Test
  public void loginOfAKnownSiteFillsAfterUnlockAndThePickerFillsTheChosenOne() throws Exception {
    Js js = Js.start();
    js.call("AndroidAutofill", "setAutofillVault", AutofillModuleTest.VAULT);
    // The subdomain matches the item stored for the bare host. Both entries are locked because
    // nothing has been unlocked yet in this Js instance.
    String offered = AutofillActions.fill(js, "{\"domain\":\"login.example.com\"}");
    assertEquals("Example / ann (unlock); Open vault / Pick a login from the vault (unlock)", offered);
    assertEquals("filled ann, pw1", AutofillActions.tap(js, "{\"entry\":0}"));
    // unlocked now: the entry fills at once
    assertTrue(AutofillActions.fill(js, "{\"domain\":\"example.com\"}").startsWith("Example / ann (fills ann, pw1)"));

    // With no matching item, only the picker entry is offered, so entry 0 is now the picker.
    assertEquals("Open vault / Pick a login from the vault (unlock)", AutofillActions.fill(js, "{\"domain\":\"unknown.org\"}"));
    assertEquals("AutofillPickerActivity open", AutofillActions.tap(js, "{\"entry\":0}"));
    assertEquals("filled bob, pw2", AutofillActions.pick(js, "{\"title\":\"Shop\"}"));
  }
}
