/*
 * Runs the call module through the JS bridge against Robolectric's Telecom, notification and audio
 * shadows. Connection state is held in static maps on CallConnectionService, so setup clears those
 * maps and the ongoing-call service instance, then calls setup to register the phone account.
 * Incoming calls need MANAGE_OWN_CALLS, a report from JS and then a step where Telecom creates the
 * connection; answers or ends that arrive before that creation are held and applied afterwards.
 * Notification taps, hold, audio routes, forwarding and the foreground ongoing-call service are
 * checked both by the events JS receives and by system state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.telecom.Connection;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import com.iknowpc.start.CallsActions;
import com.iknowpc.start.Js;
import expo.modules.callkitintegration.CallConnectionService;
import expo.modules.callkitintegration.OngoingCallService;
import expo.modules.kotlin.JSResult;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallKitIntegrationTest {
  private Js js;
  private Application app;

  @Before
  public void start() {
    // Call state is static and outlives a test in the same sandbox.
    CallConnectionService.connections.clear();
    CallConnectionService.pendingAnswers.clear();
    CallConnectionService.pendingRejectCodes.clear();
    CallConnectionService.pendingRunnables.clear();
    // The ongoing-call service also keeps a static instance, which a later test checks becomes
    // null on stop.
    OngoingCallService.instance = null;
    js = Js.start();
    app = RuntimeEnvironment.getApplication();
    // Setup takes a label and registers the phone account under it; the following test reads that
    // account back.
    assertFalse(js.call("CallKitIntegration", "setup", "iknowpc").getRejected());
  }

  @After
  public void stop() {
    // Stops whatever CallsActions.system started, so services do not outlive the test.
    CallsActions.stopSystem(js, "");
  }

  /**
   * Reporting the call only asks Telecom; the telecom "incoming" step is what makes Telecom create
   * the connection, which is then found in the static map.
   */
  private void incoming(String uuid) {
    CallsActions.grant(js, "MANAGE_OWN_CALLS");
    assertFalse(js.call("CallKitIntegration", "reportIncomingCall", uuid, "+15550100", "Ann", false).getRejected());
    CallsActions.telecom(js, "incoming");
  }

  private Notification posted(String channel) {
    // Returns the first posted notification on that channel, or null if there is none, so tests
    // can also assert that one was removed.
    for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
      if (channel.equals(n.getChannelId())) {
        return n;
      }
    }
    return null;
  }

  private Map<?, ?> lastEvent(String name) {
    List<Js.JsEvent> found = js.events(name);
    assertFalse(name + " sent", found.isEmpty());
    // Fails if the event was never sent, and otherwise returns the body of the most recent one.
    return (Map<?, ?>) found.get(found.size() - 1).body;
  }

  @Test
  public void setupRegistersTheSelfManagedPhoneAccount() {
    PhoneAccount account = app.getSystemService(TelecomManager.class).getPhoneAccount(
        new PhoneAccountHandle(new ComponentName(app, CallConnectionService.class), "iknowpc_voip"));
    assertNotNull(account);
    assertEquals("iknowpc", account.getLabel().toString());
    assertTrue(account.hasCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED));
    assertEquals(Arrays.asList("tel", "sip"), account.getSupportedUriSchemes());
  }

  @Test
  public void incomingCallWithoutManageOwnCallsRejects() {
    JSResult r = js.call("CallKitIntegration", "reportIncomingCall", "c-denied", "+15550100", "Ann", false);
    assertTrue(r.getRejected());
    assertTrue(r.getMessage(), r.getMessage().contains("MANAGE_OWN_CALLS permission not granted"));
    // The refusal happens before Telecom is asked, so no incoming call is recorded.
    assertTrue(shadowOf(app.getSystemService(TelecomManager.class)).getAllIncomingCalls().isEmpty());
  }

  @Test
  public void incomingCallRingsAndIsAnsweredFromTheNotification() throws Exception {
    incoming("c-in");
    assertEquals(Connection.STATE_RINGING, CallConnectionService.connections.get("c-in").getState());
    Notification n = posted("incoming_calls_v2");
    assertNotNull(n);
    // The notification text is the caller name followed by the number in parentheses, and a
    // decline action is attached.
    assertEquals("Ann (+15550100)", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertNotNull(n.extras.getParcelable(Notification.EXTRA_DECLINE_INTENT));

    // Answering from the notification sends onAnswerCall, makes this call the active one and
    // removes the incoming notification.
    assertEquals("tapped answer", CallsActions.tap(js, "answer"));
    assertEquals("c-in", lastEvent("onAnswerCall").get("callUUID"));
    assertEquals("c-in", js.call("CallKitIntegration", "getActiveCallUUID").getValue());
    assertNull(posted("incoming_calls_v2"));
  }

  @Test
  public void heldAndEndedCallsAreReportedToJs() {
    incoming("c-hold");
    assertEquals(Boolean.TRUE, js.call("CallKitIntegration", "setHeld", "c-hold", true).getValue());
    assertEquals(Boolean.TRUE, lastEvent("onSetHeld").get("held"));
    assertEquals(Connection.STATE_HOLDING, CallConnectionService.connections.get("c-hold").getState());
    // Holding an unknown call resolves with false rather than rejecting.
    assertEquals(Boolean.FALSE, js.call("CallKitIntegration", "setHeld", "unknown-call", true).getValue());

    js.call("CallKitIntegration", "endCall", "c-hold");
    assertEquals("c-hold", lastEvent("onEndCall").get("callUUID"));
    // Ending the call sends onEndCall and removes it from the connection map.
    assertNull(CallConnectionService.connections.get("c-hold"));
  }

  @Test
  public void answerOrEndBeforeTelecomCreatesTheConnectionIsApplied() {
    CallsActions.grant(js, "MANAGE_OWN_CALLS");
    js.call("CallKitIntegration", "reportIncomingCall", "c-early", "+1555", "Bo", false);
    // JS reports the call connected before Telecom has created it. The held answer is applied on
    // creation, so the connection starts active instead of ringing.
    js.call("CallKitIntegration", "reportCallConnected", "c-early");
    CallsActions.telecom(js, "incoming");
    assertEquals(Connection.STATE_ACTIVE, CallConnectionService.connections.get("c-early").getState());

    js.call("CallKitIntegration", "reportIncomingCall", "c-gone", "+1555", "Bo", false);
    js.call("CallKitIntegration", "reportCallConnected", "c-gone");
    // An end reported before creation wins, so the connection is never added to the map.
    js.call("CallKitIntegration", "reportCallEnded", "c-gone", 2);
    CallsActions.telecom(js, "incoming");
    assertNull(CallConnectionService.connections.get("c-gone"));
  }

  @Test
  public void outgoingCallGoesThroughTelecomOrUnmanaged() {
    // Without the permission, the outgoing call is not rejected: it resolves as unmanaged with the
    // reason, and a connection entry with the display name is still stored.
    Map<?, ?> refused = (Map<?, ?>) js.call("CallKitIntegration", "startOutgoingCall", "c-out1", "+1555", "Cy").getValue();
    assertEquals(false, refused.get("managed"));
    assertEquals("MANAGE_OWN_CALLS permission not granted", refused.get("reason"));
    assertEquals("Cy", CallConnectionService.connections.get("c-out1").displayName);

    CallsActions.grant(js, "MANAGE_OWN_CALLS");
    // With the permission granted and outgoing calls permitted, the call is managed, and it
    // reaches the dialing state once Telecom creates it.
    CallsActions.permitOutgoing(js, "true");
    Map<?, ?> placed = (Map<?, ?>) js.call("CallKitIntegration", "startOutgoingCall", "c-out2", "+1556", "Di").getValue();
    assertEquals(true, placed.get("managed"));
    CallsActions.telecom(js, "outgoing");
    CallConnection c = CallConnectionService.connections.get("c-out2");
    assertEquals(Connection.STATE_DIALING, c.getState());
    assertEquals("Di", c.displayName);
  }

  @Test
  public void ongoingCallServiceStartsUpdatesAndStops() throws Exception {
    CallsActions.system(js, "");
    Map<String, Object> call = new HashMap<>();
    call.put("callId", "c-on");
    call.put("name", "Ann");
    call.put("controls", true);
    // The two lists are the foreground service types to try first and the fallback types. The
    // result reports ok, and idling lets the service start.
    Map<?, ?> r = (Map<?, ?>) js.call("CallKitIntegration", "startOngoingCall", call, List.of("phoneCall"), List.of()).getValue();
    assertEquals(true, r.get("ok"));
    js.idle(100);
    OngoingCallService service = OngoingCallService.instance;
    assertFalse(shadowOf(service).isForegroundStopped());
    assertEquals("Ann", posted("ongoing_call").extras.getCharSequence(Notification.EXTRA_TITLE).toString());

    call.put("held", true);
    assertEquals(true, js.call("CallKitIntegration", "updateOngoingCall", call).getValue());
    js.idle(50);
    // Updating the call with held set shows a Resume button, and tapping it sends the resume
    // action to JS.
    assertEquals("tapped Resume", CallsActions.tap(js, "Resume"));
    assertEquals("resume", lastEvent("onOngoingCallAction").get("action"));

    assertEquals(true, js.call("CallKitIntegration", "stopOngoingCall").getValue());
    js.idle(100);
    // Stopping clears the static instance and removes the ongoing-call notification.
    assertNull(OngoingCallService.instance);
    assertNull(posted("ongoing_call"));
  }

  @Test
  public void ongoingCallFallsBackToTheOtherTypesAndFailsWithNone() {
    CallsActions.system(js, "");
    Map<String, Object> call = new HashMap<>(Map.of("title", "Call"));
    // An unknown primary type falls back to the second list. The start still succeeds, but the
    // result names only the types used and an error that mentions the rejected one.
    Map<?, ?> r = (Map<?, ?>) js.call("CallKitIntegration", "startOngoingCall", call, List.of("hologram"), List.of("mediaPlayback")).getValue();
    assertEquals(true, r.get("ok"));
    assertEquals(List.of("mediaPlayback"), r.get("types"));
    assertTrue((String) r.get("error"), ((String) r.get("error")).contains("hologram"));
    // an update on the other types is shown
    call.put("title", "Call on hold");
    js.call("CallKitIntegration", "updateOngoingCall", call);
    js.idle(50);
    assertEquals("Call on hold", posted("ongoing_call").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    js.call("CallKitIntegration", "stopOngoingCall");
    js.idle(100);

    // When neither list holds a usable type, the start resolves with ok false and no service
    // instance is left.
    r = (Map<?, ?>) js.call("CallKitIntegration", "startOngoingCall", call, List.of("hologram"), List.of("warp")).getValue();
    assertEquals(false, r.get("ok"));
    js.idle(100);
    assertNull(OngoingCallService.instance);
  }

  @Test
  public void audioRoutesFollowTelecomsAudioStateOrTheAudioManager() throws Exception {
    // Before any call exists, routes come from the audio manager: earpiece first and active,
    // speaker second. Selecting speaker turns speakerphone on.
    List<?> routes = (List<?>) js.call("CallKitIntegration", "getAvailableAudioRoutes").getValue();
    assertEquals("earpiece", ((Map<?, ?>) routes.get(0)).get("id"));
    assertEquals(true, ((Map<?, ?>) routes.get(0)).get("isActive"));
    assertEquals("speaker", ((Map<?, ?>) routes.get(1)).get("id"));
    assertFalse(js.call("CallKitIntegration", "selectAudioRoute", "speaker", null).getRejected());
    assertTrue(app.getSystemService(android.media.AudioManager.class).isSpeakerphoneOn());

    incoming("c-audio");
    // Once a call exists, an audio-state change from Telecom is forwarded to JS as route and mute
    // events. It also changes the route list, so earpiece is no longer active.
    CallsActions.audioState(js, "{\"uuid\": \"c-audio\", \"muted\": true, \"route\": \"bluetooth\"}");
    assertEquals("bluetooth", lastEvent("onAudioRouteChanged").get("route"));
    assertEquals(true, lastEvent("onSetMuted").get("muted"));
    routes = (List<?>) js.call("CallKitIntegration", "getAvailableAudioRoutes").getValue();
    assertEquals(false, ((Map<?, ?>) routes.get(0)).get("isActive"));
    // Reasserting returns the route Telecom last reported for the call.
    assertEquals("bluetooth", js.call("CallKitIntegration", "reassertAudioRoute", "c-audio").getValue());
  }

  @Test
  public void forwardToMobileActionReachesJsOnce() throws Exception {
    js.call("CallKitIntegration", "setForwardToMobileEnabled", true, "0100");
    incoming("c-fwd");
    assertEquals("tapped To mobile", CallsActions.tap(js, "To mobile"));
    assertFalse(js.events("onCallAction").isEmpty());
    // The tap sends an event and also stores the action, which consumeCallAction returns once; a
    // second consume yields null.
    Map<?, ?> action = (Map<?, ?>) js.call("CallKitIntegration", "consumeCallAction").getValue();
    assertEquals("forward_to_mobile", action.get("action"));
    assertEquals("c-fwd", action.get("uuid"));
    assertNull(js.call("CallKitIntegration", "consumeCallAction").getValue());
  }

  @Test
  public void answeringLaterBringsTheAppForwardAtOnce() throws Exception {
    incoming("c-late");
    CallsActions.tap(js, "answer");
    // Clears activities started by the answer tap, so the next one seen is the launch caused by
    // the connected report.
    shadowOf(app).clearNextStartedActivities();
    js.call("CallKitIntegration", "reportCallConnected", "c-late");
    js.idle(20);
    Intent launched = shadowOf(app).getNextStartedActivity();
    // The activity launch carries the call's uuid as an extra.
    assertEquals("c-late", launched.getStringExtra("callkit_incoming_uuid"));
  }
}
