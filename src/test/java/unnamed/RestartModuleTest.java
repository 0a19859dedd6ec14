/*
 * Tests the AppRestart module's installApk, restartApp and exitApp calls. installApk needs install
 * permission and an existing APK file; it commits an install session and returns the session id.
 * Status results fed in through RestartActions.status come back as onApkInstallStatus events with
 * a status name. Restart and exit are checked through RestartActions helpers, which report the pid
 * that was killed and what was started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.iknowpc.start.Js;
import com.iknowpc.start.RestartActions;
import expo.modules.kotlin.JSResult;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestartModuleTest {
  private static final String APK = "target/test-run/update.apk";

  /**
   * Writes an APK at the fixed path before handing back the app, so installApk has a file to read.
   */
  private Js installer() throws Exception {
    Js js = Js.start();
    RestartActions.makeApk(js, APK);
    return js;
  }

  private int install(Js js) {
    JSResult r = js.call("AppRestart", "installApk", APK);
    // In these tests every install reports dexMetadata as false; the whole result is shown as the
    // message if a call fails.
    assertEquals(r.toString(), false, ((Map<?, ?>) r.getValue()).get("dexMetadata"));
    return ((Number) ((Map<?, ?>) r.getValue()).get("sessionId")).intValue();
  }

  private Map<?, ?> answer(Js js, int session, int status, String message) throws Exception {
    // Clearing first keeps the single-event check true when one test answers several sessions in
    // turn.
    js.events.clear();
    RestartActions.status(js, "{\"session\": " + session + ", \"status\": " + status + ", \"message\": \"" + message + "\"}");
    assertEquals(1, js.events("onApkInstallStatus").size());
    return (Map<?, ?>) js.events("onApkInstallStatus").get(0).body;
  }

  @Test
  public void installApkCommitsASessionAndSendsItsStatus() throws Exception {
    Js js = installer();
    RestartActions.allowInstalls(js, "");
    int session = install(js);
    // Status 0 comes back as success, and the event echoes the session id.
    Map<?, ?> status = answer(js, session, 0, "ok");
    assertEquals("success", status.get("status"));
    assertEquals(session, ((Number) status.get("sessionId")).intValue());
  }

  @Test
  public void installApkRejectsWithoutInstallPermissionOrFile() throws Exception {
    Js js = installer();
    // With install requests disallowed the call rejects even though the APK exists; once installs
    // are allowed, a missing file rejects instead.
    shadowOf(js.activity().getPackageManager()).setCanRequestPackageInstalls(false);
    assertTrue(js.call("AppRestart", "installApk", APK).getMessage().contains("Install permission not granted"));
    RestartActions.allowInstalls(js, "");
    assertTrue(js.call("AppRestart", "installApk", "file://target/test-run/none.apk").getMessage().contains("APK not found"));
  }

  @Test
  public void installStatusesMapToFailureAbortedAndUserAction() throws Exception {
    Js js = installer();
    RestartActions.allowInstalls(js, "");
    // Status 4 maps to failure and passes the message through, 3 maps to aborted, and -1 maps to
    // pending_user_action, which also starts the confirm-install activity.
    Map<?, ?> failed = answer(js, install(js), 4, "INSTALL_FAILED_INVALID_APK");
    assertEquals("failure", failed.get("status"));
    assertEquals("INSTALL_FAILED_INVALID_APK", failed.get("message"));
    assertEquals("aborted", answer(js, install(js), 3, "cancelled").get("status"));
    String out = RestartActions.status(js, "{\"session\": " + install(js) + ", \"status\": -1}");
    assertTrue(out, out.endsWith("started android.content.pm.action.CONFIRM_INSTALL"));
    // The last event is read because this step does not go through answer, which would clear the
    // event list.
    assertEquals("pending_user_action", ((Map<?, ?>) js.events.get(js.events.size() - 1).body).get("status"));
  }

  @Test
  public void restartAppStartsRestartActivityWhichKillsTheOldProcessAndLaunches() {
    Js js = Js.start();
    // Sets the pid the helpers treat as the running process, so the kill can be checked against
    // 4321.
    RestartActions.pid(js, "4321");
    assertEquals(true, js.call("AppRestart", "restartApp").getValue());
    assertEquals("old pid 4321 killed; started com.iknowpc.MainActivity; process exit 0", RestartActions.relaunch(js, ""));
  }

  @Test
  public void exitAppAnswersThenEndsTheProcess() {
    Js js = Js.start();
    RestartActions.pid(js, "4321");
    // The call answers true first; the process is ended only afterward, as the exited helper
    // reports.
    assertEquals(true, js.call("AppRestart", "exitApp").getValue());
    assertEquals("process 4321 killed", RestartActions.exited(js, "150"));
  }
}
