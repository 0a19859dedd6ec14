/*
 * Builds a form with one hint per field, classifies it with AutofillFieldMatcher.parseStructure,
 * and renders the four id lists as text. Each expectation then reads as which fields became
 * username, password, new password and one-time code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.autofill.AutofillId;
import com.iknowpc.start.AutofillActions;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the service classifies a form's fields from their hints. */
@RunWith(RobolectricTestRunner.class)
public class AutofillFieldMatcherTest {
  private static String ids(Object list) {
    List<String> out = new ArrayList<>();
    for (Object id : (List<?>) list) {
      // The expected strings number fields 1, 2, 3 in the order their hints are given, matching
      // these view ids.
      out.add(String.valueOf(((AutofillId) id).getViewId()));
    }
    return String.join(",", out);
  }

  private static String classify(String... hints) throws Exception {
    AutofillFieldMetadata form = AutofillFieldMatcher.parseStructure(AutofillActions.structure(hints));
    return "user " + ids(form.usernameIds) + "; password " + ids(form.passwordIds)
        + "; new " + ids(form.newPasswordIds) + "; otp " + ids(form.otpIds);
  }

  @Test
  public void fieldsAreClassifiedByTheirHints() throws Exception {
    assertEquals("user 1; password 2; new ; otp ", classify("email", "password"));
    assertEquals("user 1; password 3; new 2; otp ", classify("username", "new-password", "current-password"));
    assertEquals("user ; password ; new ; otp 1", classify("one-time-code"));
  }

  @Test
  public void withoutAUsernameHintTheLastTextFieldBeforeThePasswordIsTheUsername() throws Exception {
    // "first" and "second" match no known hint. The last of them before the password, field 2,
    // becomes the username, and "after" is not classified at all.
    assertEquals("user 2; password 3; new ; otp ", classify("first", "second", "password", "after"));
  }
}
