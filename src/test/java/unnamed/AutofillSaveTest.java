/*
 * Runs the save flow end to end against a local test server. It starts the server, points the
 * module's shared credentials at it and stores a one-item vault, then submits save requests and
 * presses the save button on the screen that appears. The test checks the server's access records,
 * the fill offer that follows, the skipping of a login that is already stored, and the offline
 * queue once the server is stopped. Every step shares the one Js instance, so the order of calls
 * matters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iknowpc.start.AutofillActions;
import com.iknowpc.start.Js;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Save requests: the save screen sends a new login to the server and the vault, or queues it offline. */
@RunWith(RobolectricTestRunner.class)
public class AutofillSaveTest {
  @Test
  public void saveStoresANewLoginOnTheServerAndInTheVaultAndQueuesItOffline() throws Exception {
    Js js = Js.start();
    // Port 0 lets the system pick a free port. startServer reports the address in its status text,
    // and the prefix is stripped to get the URL.
    System.setProperty("itm.server.address", "127.0.0.1:0");
    String url = AutofillActions.startServer(js, "{\"database\":\"main\",\"login\":\"ann\",\"password\":\"secret\"}")
        .replace("server on at ", "");
    // Shared credentials are what the save path uses to reach the server, so they must be set
    // before any save is pressed.
    js.call("AndroidAutofill", "setSharedCredentials",
        new JSONObject().put("url", url).put("database", "main").put("login", "ann").put("password", "secret").toString());
    js.call("AndroidAutofill", "setAutofillVault", "{\"version\":1,\"items\":[{\"id\":7,\"name\":\"Example\",\"username\":\"ann\",\"password\":\"pw1\",\"url\":\"https://example.com\"}]}");

    String form = "{\"domain\":\"new.example.org\",\"username\":\"carl\",\"password\":\"pw3\"}";
    assertEquals("Save this login? new.example.org as carl [Save]", AutofillActions.save(js, form));
    // -1 is Activity.RESULT_OK, so the save screen closed successfully.
    assertEquals("closed, result -1", AutofillActions.press(js, "{\"button\":\"save\"}"));
    JSONObject access = new JSONArray(AutofillActions.records(js, "{\"model\":\"itm.access\"}")).getJSONObject(0);
    assertEquals("carl", access.getString("username"));
    assertEquals("pw3", access.getString("password"));
    // The saved login is now offered for its domain, so the save also reached the local vault, not
    // only the server.
    String offered = AutofillActions.fill(js, "{\"domain\":\"new.example.org\"}");
    assertTrue(offered, offered.startsWith("new.example.org / carl"));
    // the same login again is already in the vault: no save screen
    assertEquals("no save screen", AutofillActions.save(js, form));
    // a domain found inside another site's address gets a site of its own
    AutofillActions.save(js, "{\"domain\":\"ample.org\",\"username\":\"carl\",\"password\":\"pw5\"}");
    AutofillActions.press(js, "{\"button\":\"save\"}");
    JSONArray accesses = new JSONArray(AutofillActions.records(js, "{\"model\":\"itm.access\"}"));
    // Two records rather than one: the second save created its own record, and the first record
    // still holds pw3.
    assertEquals(2, accesses.length());
    assertEquals("pw3", accesses.getJSONObject(0).getString("password"));

    AutofillActions.stopServer(js, "");
    // With the server stopped, pressing save still completes, but the login goes into the
    // pending-saves queue, which is read back as a JSON array.
    AutofillActions.save(js, "{\"domain\":\"other.example.net\",\"username\":\"dora\",\"password\":\"pw4\"}");
    AutofillActions.press(js, "{\"button\":\"save\"}");
    JSONObject queued = new JSONArray((String) js.call("AndroidAutofill", "getAutofillPendingSaves").getValue()).getJSONObject(0);
    assertEquals("other.example.net", queued.getString("domain"));
    assertEquals("dora", queued.getString("username"));
  }
}
