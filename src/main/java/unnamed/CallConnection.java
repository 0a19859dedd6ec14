/*
 * Represents one call as an Android Telecom Connection and turns the system's callbacks into state
 * changes plus events for the module held in CallKitIntegrationModule.instance. Answering makes
 * the call active and emits answer and audio-session events. Hold and unhold change the state and
 * report the held flag, and audio-state changes report mute and route. Reject and disconnect both
 * end the connection, drop its uuid from the shared CallConnectionService.connections registry and
 * emit an end-call event. Each event is skipped when no module instance exists at that moment.
 */
package unnamed;

import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;

import expo.modules.callkitintegration.CallConnectionService;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class CallConnection extends Connection {
    public final String callUuid;
    public final String displayName;
    public final String handle;
    public final boolean telecomManaged;

    public CallConnection(String uuid, String name, String handle, boolean telecomManaged) {
        this.callUuid = uuid;
        this.displayName = name;
        this.handle = handle;
        this.telecomManaged = telecomManaged;
        // Hold and mute capabilities let the system offer those controls; hold requests then
        // arrive in onHold and onUnhold, and mute changes arrive in onCallAudioStateChanged.
        setConnectionCapabilities(CAPABILITY_HOLD | CAPABILITY_SUPPORT_HOLD | CAPABILITY_MUTE);
        setAudioModeIsVoip(true);
    }

    @Override
    public final void onAnswer() {
        String uuid = this.callUuid;
        CallHelper.cancelNotification(uuid);
        setActive();
        // The instance is read fresh at each use and may be null, in which case the event is
        // simply not sent.
        CallKitIntegrationModule module = CallKitIntegrationModule.instance;
        if (module != null) {
            module.sendEvent("onAnswerCall", MapsKt.mapOf(new Pair<String, String>("callUUID", uuid)));
        }

        // Read again rather than reusing the earlier reference, so the second event makes its own
        // null check.
        CallKitIntegrationModule module2 = CallKitIntegrationModule.instance;
        if (module2 != null) {
            module2.sendEvent("onAudioSessionActivated", MapsKt.emptyMap());
        }
    }

    @Override
    public final void onCallAudioStateChanged(CallAudioState state) {
        // A null state produces no events at all.
        if (state != null) {
            boolean muted = state.isMuted();
            CallKitIntegrationModule module = CallKitIntegrationModule.instance;
            String uuid;
            if (module != null) {
                uuid = this.callUuid;
                Pair[] pairs = new Pair[2];
                pairs[0] = new Pair<String, String>("callUUID", uuid);
                pairs[1] = new Pair<String, Boolean>("muted", muted);
                module.sendEvent("onSetMuted", MapsKt.mapOf(pairs));
            }

            CallKitIntegrationModule module2 = CallKitIntegrationModule.instance;
            if (module2 != null) {
                Pair<String, String>[] pairs = new Pair[2];
                // CallHelper turns the route value from the state into a name before it is sent.
                String routeName = CallHelper.getAudioRouteName(state.getRoute());
                uuid = this.callUuid;
                pairs[0] = new Pair<String, String>("callUUID", uuid);
                pairs[1] = new Pair<String, String>("route", routeName);
                module2.sendEvent("onAudioRouteChanged", MapsKt.mapOf(pairs));
            }
        }
    }

    @Override
    public final void onDisconnect() {
        String uuid = this.callUuid;
        CallHelper.cancelNotification(uuid);
        // Order matters: the disconnected state is set before destroy(), then the uuid leaves the
        // registry, and only then is the end event emitted.
        setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
        destroy();
        CallConnectionService.connections.remove(uuid);
        CallKitIntegrationModule module = CallKitIntegrationModule.instance;
        if (module != null) {
            module.emitEndCall(uuid);
        }
    }

    @Override
    public final void onHold() {
        setOnHold();
        CallKitIntegrationModule module = CallKitIntegrationModule.instance;
        if (module != null) {
            String uuid = this.callUuid;
            module.emitSetHeld(uuid, true);
        }
    }

    @Override
    public final void onReject() {
        String uuid = this.callUuid;
        CallHelper.cancelNotification(uuid);
        // Same teardown as onDisconnect, differing only in the REJECTED cause; listeners get the
        // same end-call event for both.
        setDisconnected(new DisconnectCause(DisconnectCause.REJECTED));
        destroy();
        CallConnectionService.connections.remove(uuid);
        CallKitIntegrationModule module = CallKitIntegrationModule.instance;
        if (module != null) {
            module.emitEndCall(uuid);
        }
    }

    @Override
    public final void onShowIncomingCallUi() {
        String name = this.displayName;
        String handle = this.handle;
        String uuid = this.callUuid;
        CallHelper.showIncomingCallNotification(uuid, name, handle);
    }

    @Override
    public final void onUnhold() {
        setActive();
        CallKitIntegrationModule module = CallKitIntegrationModule.instance;
        if (module != null) {
            String uuid = this.callUuid;
            module.emitSetHeld(uuid, false);
        }
    }
}
