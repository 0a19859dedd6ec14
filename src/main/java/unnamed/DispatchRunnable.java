/*
 * Packs one deferred action into a Runnable: the int `kind` picks the branch that `run` takes, and
 * the three untyped slots `target`, `arg1` and `arg2` carry that branch's inputs. Branches cover
 * call-entry dispatch, in-call tone players, network service discovery and resolution, shell and
 * socket writes, media session commands and analytics, a debugger pause dialog, WebRTC track
 * events, preview surfaces, export failures and future chaining. The instance keeps no state of
 * its own beyond the four final fields, so each branch works only on the objects it was given and
 * on what those objects share. The discovery-retry branch schedules a fresh instance of itself,
 * and anything thrown in `run` is rethrown unchecked.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.metrics.EditingEndedEvent;
import android.media.metrics.EditingSession;
import android.media.metrics.MediaItemInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.AttachedSurfaceControl;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.window.SurfaceSyncGroup;

import androidx.work.impl.Processor;
import androidx.work.impl.WorkerWrapper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.swmansion.reanimated.pseudoSelectors.PseudoSelectorManager;
import com.zxcpoiu.incallmanager.InCallManagerModule;

import expo.modules.taskManager.TaskService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import livekit.org.webrtc.AudioTrack;
import livekit.org.webrtc.MediaStream;
import livekit.org.webrtc.MediaStreamTrack;
import livekit.org.webrtc.RtpReceiver;
import livekit.org.webrtc.RtpTransceiver;
import livekit.org.webrtc.VideoTrack;

public final class DispatchRunnable implements Runnable {

    /**
     * Main object the selected branch acts on; each branch casts it to the type that branch
     * expects.
     */
    public final Object target;

    /**
     * Selects the branch in `run`; a value with no case of its own falls through to the default
     * future-mapping branch.
     */
    public final int kind;

    /**
     * Builds a kind-13 task that sends the custom action named by `namespace`, with `args` as its
     * extras, through `room`.
     */
    public DispatchRunnable(SessionRouter router, SessionClient room, String namespace, Bundle args) {
        this.kind = 13;
        this.target = room;
        this.arg1 = namespace;
        this.arg2 = args;
    }

    /**
     * Builds a kind-6 task; the context goes into `target` and the module holder into `arg1`,
     * which is the layout the kind-6 branch reads.
     */
    public DispatchRunnable(ModuleHolder moduleHolder, ReactApplicationContext appContext, InCallManagerModule exceptionHandler) {
        this.kind = 6;
        this.arg1 = moduleHolder;
        this.target = appContext;
        this.arg2 = exceptionHandler;
    }

    /**
     * First extra input of the branch; its type depends on `kind`.
     */
    public final Object arg1;

    /**
     * Second extra input of the branch; its type depends on `kind`.
     */
    public final Object arg2;

    /**
     * General constructor used by most kinds: the first parameter is stored in `target` and the
     * parameter named `target` is stored in `arg1`, so callers must pass arguments in the order
     * the chosen branch reads them.
     */
    public DispatchRunnable(Object arg1, Object target, Object arg2, int i) {
        this.kind = i;
        this.target = arg1;
        this.arg1 = target;
        this.arg2 = arg2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each branch casts the slots to the types its kind implies, so a task built with the
        // wrong kind fails with ClassCastException, which the outer catch passes on unchanged.
        try {
            switch (this.kind) {
                case 0:
                    CallRouter callRouter = (CallRouter) this.arg2;
                    SecretStore secretStore = CallRouter.instance;
                    // Runs only when resolving the stored Context gives back the very same
                    // ReactContext instance held in `arg1`; the `==` is an identity check, so an
                    // equal but different context skips dispatch.
                    if (SecretStore.resolveContext((Context) this.target) == ((ReactContext) this.arg1)) {
                        // The entries lock is held for the whole loop, so other code synchronizing
                        // on the same list waits until every entry has been dispatched.
                        synchronized (callRouter.entries) {
                            Iterator entryIterator = callRouter.entries.iterator();
                            // The `getClass()` calls here and in later branches only force a
                            // NullPointerException when the value is null.
                            entryIterator.getClass();
                            while (entryIterator.hasNext()) {
                                Object next = entryIterator.next();
                                next.getClass();
                                callRouter.dispatch((ReactContext) this.arg1, (RouteEntry) next);
                            }
                        }
                        break;
                    }
                    break;
                // Hands the bitmap and its options to the sink stored in the request's own target
                // field.
                case 1:
                    ((BitmapSink) ((Request) this.target).target).deliver((Bitmap) this.arg1, (Options) this.arg2);
                    break;
                case 2:
                    ((Callback2) this.target).registerCallback((Executor) this.arg1, (Callback) this.arg2);
                    break;
                case 3:
                    // Delegates straight to the module's static method `v` with the string and
                    // promise.
                    InCallManagerModule.v((InCallManagerModule) this.target, (String) this.arg1, (Promise) this.arg2);
                    break;
                case 4:
                    MediaPlayerHolder mediaPlayerHolder = (MediaPlayerHolder) this.target;
                    MediaPlayer mediaPlayer = (MediaPlayer) this.arg1;
                    String toneName = (String) this.arg2;
                    // Logs completion and, for the player named "mBusytone", also calls `M`, but
                    // only when `I` returns true for this module, player and name.
                    if (InCallManagerModule.I(mediaPlayerHolder.module, mediaPlayer, toneName)) {
                        Log.d("InCallManager", "MediaPlayer " + toneName + " onCompletion()");
                        if (toneName.equals("mBusytone")) {
                            InCallManagerModule.M(mediaPlayerHolder.module);
                        }
                    }
                    break;
                case 5:
                    PlayerHolder playerHolder = (PlayerHolder) this.target;
                    MediaPlayer preparedPlayer = (MediaPlayer) this.arg1;
                    String preparedName = (String) this.arg2;
                    InCallManagerModule preparedModule = playerHolder.module;
                    // When `I` rejects this player and name, the prepared player is released
                    // instead of started.
                    if (!InCallManagerModule.I(preparedModule, preparedPlayer, preparedName)) {
                        preparedPlayer.release();
                    } else {
                        try {
                            Log.d("InCallManager", "MediaPlayer " + preparedName + " onPrepared(), start play, isSpeakerPhoneOn " + InCallManagerModule.C(preparedModule).isSpeakerphoneOn());
                            // The audio mode is set and `O` runs before `start`, so playback
                            // begins only after both calls have returned.
                            InCallManagerModule.C(preparedModule).setMode(3);
                            InCallManagerModule.O(preparedModule);
                            preparedPlayer.start();
                        } catch (RuntimeException e) {
                            Log.e("InCallManager", "MediaPlayer " + preparedName + " onPrepared() failed", e);
                            InCallManagerModule.L(preparedModule, preparedPlayer, preparedName);
                        }
                    }
                    break;
                // Gives the module holder a new Poster built from the context and a kind-22 task
                // that wraps the holder and the module.
                case 6:
                    ((ModuleHolder) this.arg1).poster = new Poster((Context) this.target, new RunnableTask(22, (ModuleHolder) this.arg1, (InCallManagerModule) this.arg2));
                    break;
                case 8:
                    NsdBrowser nsdBrowser = (NsdBrowser) this.target;
                    String serviceType = (String) this.arg1;
                    NsdManager.DiscoveryListener discoveryListener = (NsdManager.DiscoveryListener) this.arg2;
                    // Acts only while the browser is open and this listener is still the one
                    // registered for the service type; a listener that was replaced or removed
                    // makes this task stop without rescheduling.
                    if (!nsdBrowser.closed && nsdBrowser.activeListeners.get(serviceType) == discoveryListener) {
                        // With no other types waiting, the same check is queued again on the
                        // browser's handler after 4000 ms, so discovery for this type continues
                        // until another type is queued.
                        if (nsdBrowser.pendingTypes.isEmpty()) {
                            nsdBrowser.handler.postDelayed(new DispatchRunnable(nsdBrowser, serviceType, discoveryListener, 8), 4000L);
                            break;
                        } else {
                            try {
                                NsdManager nsdManager = nsdBrowser.nsdManager;
                                if (nsdManager != null) {
                                    // Once another type is waiting, discovery for this type is
                                    // stopped; a null manager skips the call.
                                    nsdManager.stopServiceDiscovery(discoveryListener);
                                }
                            } catch (Exception e) {
                                // If stopping throws, the type is dropped from the active map,
                                // appended to the end of the pending queue and the queue is
                                // processed at once.
                                nsdBrowser.activeListeners.remove(serviceType);
                                nsdBrowser.pendingTypes.addLast(serviceType);
                                nsdBrowser.processQueue();
                            }
                        }
                    }
                    break;
                case 9:
                    NsdBrowser resolveBrowser = (NsdBrowser) this.target;
                    NsdServiceEntry nsdServiceEntry = (NsdServiceEntry) this.arg1;
                    NsdServiceInfo nsdServiceInfo = (NsdServiceInfo) this.arg2;
                    // The in-flight resolve count drops on every completion, including after
                    // close, and `resolveNext` at the end of this branch also runs in both cases.
                    resolveBrowser.pendingResolveCount--;
                    if (!resolveBrowser.closed) {
                        String entryName = nsdServiceEntry.name;
                        HashMap reported = resolveBrowser.reported;
                        // On API 34 and later all host addresses of the service are used; older
                        // releases expose one host, which is wrapped in a single-element list.
                        List hostAddresses = Build.VERSION.SDK_INT >= 34 ? nsdServiceInfo.getHostAddresses() : ListHelper.listOf(nsdServiceInfo.getHost());
                        ArrayList ipv4Addresses = new ArrayList();
                        for (Object address : hostAddresses) {
                            if (address instanceof Inet4Address) {
                                ipv4Addresses.add(address);
                            }
                        }
                        ArrayList ipv4Strings = new ArrayList(CollectionUtils2.sizeOrDefault(ipv4Addresses, 10));
                        Iterator ipv4Iterator = ipv4Addresses.iterator();
                        while (ipv4Iterator.hasNext()) {
                            String hostAddress = ((Inet4Address) ipv4Iterator.next()).getHostAddress();
                            // A null textual address becomes "" and is then removed by the
                            // non-empty filter below.
                            if (hostAddress == null) {
                                hostAddress = "";
                            }
                            ipv4Strings.add(hostAddress);
                        }
                        ArrayList nonEmptyIpv4 = new ArrayList();
                        for (Object value : ipv4Strings) {
                            if (((String) value).length() > 0) {
                                nonEmptyIpv4.add(value);
                            }
                        }
                        // IPv4 strings pass through a set, so an address reported twice appears
                        // once.
                        List ipv4List = CollectionUtils.toList(CollectionUtils.toSet(nonEmptyIpv4));
                        ArrayList ipv6Addresses = new ArrayList();
                        for (Object address : hostAddresses) {
                            if (address instanceof Inet6Address) {
                                ipv6Addresses.add(address);
                            }
                        }
                        ArrayList routableIpv6 = new ArrayList();
                        for (Object address : ipv6Addresses) {
                            // Link-local IPv6 addresses are skipped; for example fe80::1 is
                            // dropped while 2001:db8::1 is kept.
                            if (!((Inet6Address) address).isLinkLocalAddress()) {
                                routableIpv6.add(address);
                            }
                        }
                        ArrayList ipv6Strings = new ArrayList(CollectionUtils2.sizeOrDefault(routableIpv6, 10));
                        Iterator ipv6Iterator = routableIpv6.iterator();
                        while (ipv6Iterator.hasNext()) {
                            String hostAddress = ((Inet6Address) ipv6Iterator.next()).getHostAddress();
                            if (hostAddress == null) {
                                hostAddress = "";
                            }
                            // The zone suffix after '%' is removed, so "2001:db8::1%wlan0" becomes
                            // "2001:db8::1".
                            ipv6Strings.add(StringUtils.substringBefore(hostAddress, '%'));
                        }
                        ArrayList nonEmptyIpv6 = new ArrayList();
                        for (Object value : ipv6Strings) {
                            if (((String) value).length() > 0) {
                                nonEmptyIpv6.add(value);
                            }
                        }
                        // The final list holds every IPv4 entry followed by every IPv6 entry, each
                        // group free of duplicates.
                        List addresses = CollectionUtils.plus(ipv4List, CollectionUtils.toList(CollectionUtils.toSet(nonEmptyIpv6)));
                        // A TreeMap keeps TXT keys sorted, so the same records always render the
                        // same string in the report value built below.
                        TreeMap txtRecords = new TreeMap();
                        MapBuilders.putAll(txtRecords, new Pair[0]);
                        try {
                            Map attributes = nsdServiceInfo.getAttributes();
                            attributes.getClass();
                            Iterator attributeIterator = attributes.entrySet().iterator();
                            while (attributeIterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) attributeIterator.next();
                                String key = (String) entry.getKey();
                                byte[] rawValue = (byte[]) entry.getValue();
                                // Values are decoded as UTF-8 and a key with a null value maps to
                                // "".
                                txtRecords.put(key, rawValue != null ? new String(rawValue, Charsets2.utf8) : "");
                            }
                        } catch (Exception e) {
                            // unreadable TXT attributes are left out
                        }
                        String hostname;
                        // The host name is read only on API 35 and later; on older releases, or
                        // when it is null, it is "".
                        if (Build.VERSION.SDK_INT < 35 || (hostname = nsdServiceInfo.getHostname()) == null) {
                            hostname = "";
                        }
                        // strip trailing dots from the host name
                        while (StringSearchKt.endsWith(hostname, ".", false)) {
                            // Every trailing dot is removed, so "printer.local." becomes
                            // "printer.local".
                            hostname = StringUtils.dropLast(1, hostname);
                        }
                        String serviceName = nsdServiceInfo.getServiceName();
                        if (serviceName == null) {
                            serviceName = "";
                        }
                        // decode escapes: "\DDD" is a decimal byte, "\x" is the literal character
                        if (StringUtils.contains(serviceName, '\\')) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            int position = 0;
                            while (position < serviceName.length()) {
                                // Finds the next backslash at or after `position`; when none is
                                // left, the rest of the string is copied and the loop ends.
                                int backslash = StringUtils.indexOf(serviceName, '\\', position, 4);
                                int end;
                                if (backslash < 0) {
                                    end = serviceName.length();
                                } else {
                                    end = backslash;
                                }
                                if (end > position) {
                                    byte[] bytes = serviceName.substring(position, end).getBytes(Charsets2.utf8);
                                    bytes.getClass();
                                    byteArrayOutputStream.write(bytes);
                                }
                                if (backslash >= 0) {
                                    int escapeStart = backslash + 1;
                                    if (escapeStart < serviceName.length()) {
                                        // Assumes a three-digit escape and takes up to three
                                        // characters after the backslash; fewer remain near the
                                        // end of the name.
                                        position = backslash + 4;
                                        String digits = serviceName.substring(escapeStart, Math.min(position, serviceName.length()));
                                        checkDigits:
                                        {
                                            if (digits.length() == 3) {
                                                for (int index = 0; index < digits.length(); index++) {
                                                    char digit = digits.charAt(index);
                                                    // Since ':' follows '9' in ASCII, this test rejects
                                                    // any character outside '0' to '9'.
                                                    if ('0' > digit || digit >= ':') {
                                                        break checkDigits;
                                                    }
                                                }
                                                // A valid escape writes one byte, so "My\032Printer"
                                                // becomes "My Printer"; a value such as 300 is not
                                                // taken as an escape.
                                                if (Integer.parseInt(digits) <= 255) {
                                                    byteArrayOutputStream.write(Integer.parseInt(digits));
                                                    continue;
                                                }
                                            }
                                        }
                                        // Otherwise only the next code point after the backslash
                                        // is taken literally: "a\.b" gives "a.b", and "x\300"
                                        // gives "x" plus "3", after which "00" is copied as plain
                                        // text, giving "x300".
                                        position = serviceName.offsetByCodePoints(escapeStart, 1);
                                        byte[] escaped = serviceName.substring(escapeStart, position).getBytes(Charsets2.utf8);
                                        escaped.getClass();
                                        byteArrayOutputStream.write(escaped);
                                        continue;
                                    }
                                }
                                if (backslash >= 0) {
                                    // A backslash at the very end has nothing to escape, so it is
                                    // kept as a literal backslash byte (92) before the loop stops.
                                    byteArrayOutputStream.write(92);
                                }
                                break;
                            }
                            String decodedName = byteArrayOutputStream.toString("UTF-8");
                            decodedName.getClass();
                            serviceName = decodedName;
                        }
                        String reportKey = HashUtils.concat(entryName, "|", serviceName);
                        String reportValue = hostname + "|" + nsdServiceInfo.getPort() + "|" + addresses + "|" + txtRecords;
                        // Reports only when the host, port, addresses or TXT records differ from
                        // the last report for this type and name, so repeated resolves with the
                        // same data raise no new event.
                        if (!ErrorHelper.equal(reported.get(reportKey), reportValue)) {
                            reported.put(reportKey, reportValue);
                            // The TXT map is copied into a new HashMap, so the event receives its
                            // own map rather than the sorted one used for the report value.
                            resolveBrowser.onServiceFound.invoke(MapBuilders.mapOf(new Pair[]{new Pair("browseId", resolveBrowser.browseId), new Pair("type", entryName), new Pair("name", serviceName), new Pair("host", hostname), new Pair("port", Integer.valueOf(nsdServiceInfo.getPort())), new Pair("addresses", addresses), new Pair("txt", new HashMap(txtRecords))}));
                        }
                    }
                    resolveBrowser.resolveNext();
                    break;
                case 10:
                    SshSession sshSession = (SshSession) this.target;
                    Function1 writeCallback = (Function1) this.arg1;
                    byte[] shellData = (byte[]) this.arg2;
                    OutputStream outputStream = sshSession.shellOutput;
                    // The callback runs exactly once on each path: with a "closed" error when
                    // there is no open shell, and with null on success.
                    if (sshSession.closed || outputStream == null) {
                        writeCallback.invoke(new LanToolsException("closed", "No open shell"));
                    } else if (shellData.length == 0) {
                        writeCallback.invoke(null);
                    } else {
                        try {
                            outputStream.write(shellData);
                            outputStream.flush();
                            writeCallback.invoke(null);
                        } catch (Exception e) {
                            // On a write or flush failure the caller hears about it first, and a
                            // kind-0 task with the session and exception is then run on the
                            // session's executor.
                            writeCallback.invoke(new LanToolsException("closed", "Session closed"));
                            sshSession.executor.execute(new TaskRunnable(0, sshSession, e));
                        }
                    }
                    break;
                case 11:
                    SocketReader socketReader = (SocketReader) this.target;
                    Function1 sendCallback = (Function1) this.arg1;
                    byte[] socketData = (byte[]) this.arg2;
                    Socket socket;
                    // Only reading the socket reference takes the lock; the write below happens
                    // outside it, so a slow write does not hold the lock.
                    synchronized (socketReader.lock) {
                        socket = socketReader.closed ? null : socketReader.socket;
                    }
                    if (socket == null) {
                        sendCallback.invoke(new LanToolsException("closed", "Socket is closed"));
                    } else if (socketData.length == 0) {
                        sendCallback.invoke(null);
                    } else {
                        try {
                            socket.getOutputStream().write(socketData);
                            sendCallback.invoke(null);
                        } catch (IOException e) {
                            sendCallback.invoke(new LanToolsException("closed", "Socket closed"));
                            // A failed write reports "closed" to the sender and also emits an
                            // "error" event with the exception's description and the flag set to
                            // true.
                            socketReader.emit("error", SocketUtils.describe(e), true);
                        }
                    }
                    break;
                case 12:
                    Runnable runnable = (Runnable) this.target;
                    AtomicReference errorRef = (AtomicReference) this.arg1;
                    CountDownLatch latch = (CountDownLatch) this.arg2;
                    try {
                        // Any Throwable from the runnable is stored rather than thrown, and the
                        // latch is counted down in `finally`, so a thread waiting on the latch is
                        // always released and can read the failure from the reference.
                        runnable.run();
                    } catch (Throwable error) {
                        errorRef.set(error);
                    } finally {
                        latch.countDown();
                    }
                    break;
                case 13:
                    SessionClient sessionClient = (SessionClient) this.target;
                    String action = (String) this.arg1;
                    Bundle extras = (Bundle) this.arg2;
                    sessionClient.checkThread();
                    SessionClientImpl clientImpl = sessionClient.impl;
                    // While disconnected the empty command set is searched, so only a known custom
                    // action can still go through.
                    Iterator commandIterator = (!clientImpl.isConnected() ? CommandSet.EMPTY : clientImpl.availableCommands).commands.iterate();
                    Object found = null;
                    while (commandIterator.hasNext()) {
                        Command command = (Command) commandIterator.next();
                        // Matches only commands with code 0 whose action string equals the
                        // requested one; the first match stops the scan.
                        if (command.code == 0 && command.action.equals(action)) {
                            found = command;
                            break;
                        }
                    }
                    // Sends when the action is among the available commands or is known to
                    // `CustomActions`.
                    if (found != null || CustomActions.isKnown(action)) {
                        Command customCommand = new Command(action, extras);
                        Bundle emptyBundle = Bundle.EMPTY;
                        sessionClient.checkThread();
                        ResultFuture resultFuture;
                        if (clientImpl.isConnected()) {
                            resultFuture = clientImpl.sendCustomCommand(customCommand);
                        } else {
                            // Without a connection the result is an immediately completed future
                            // carrying code -100.
                            resultFuture = FutureUtils.immediate(new CommandResult(-100));
                        }
                        // The result listener runs on the inline executor, that is on whichever
                        // thread completes the future.
                        resultFuture.addListener(new CallbackRunnable(0, resultFuture, new Request(24, action)), InlineExecutor.INSTANCE);
                    }
                    break;
                case 14:
                    AnalyticsForwarder forwarder = (AnalyticsForwarder) this.target;
                    ListBuilder queueBuilder = (ListBuilder) this.arg1;
                    PeriodId readingPeriodId = (PeriodId) this.arg2;
                    AnalyticsCollectorImpl collector = forwarder.collector;
                    FixedArrayList queue = queueBuilder.build();
                    PeriodQueueTracker tracker = collector.queueTracker;
                    PlayerHandle player = collector.player;
                    player.getClass();
                    tracker.getClass();
                    // The tracker's queue is replaced by a copy of the built list.
                    tracker.queue = FixedList.copyOf(queue);
                    // Playing and reading periods change only for a non-empty queue; the first
                    // queued period becomes playing and the given id becomes reading, which must
                    // not be null.
                    if (!queue.isEmpty()) {
                        tracker.playingPeriod = (PeriodId) queue.get(0);
                        readingPeriodId.getClass();
                        tracker.readingPeriod = readingPeriodId;
                    }
                    // The current period is computed only when none is set yet, so an existing
                    // value survives queue updates.
                    if (((PeriodId) tracker.currentPeriod) == null) {
                        tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(player, (FixedList) tracker.queue, (PeriodId) tracker.playingPeriod, (PeriodInfo) tracker.period);
                    }
                    // Timelines are refreshed from the player's current timeline on every queue
                    // update.
                    tracker.updateTimelines(player.currentTimeline());
                    break;
                case 15:
                    PendingKeyHandler keyHandler = (PendingKeyHandler) this.target;
                    ControllerRecord controllerRecord = (ControllerRecord) this.arg1;
                    KeyEvent keyEvent = (KeyEvent) this.arg2;
                    SessionCore sessionCore = keyHandler.session;
                    // A trusted controller has its key event handled directly; any other
                    // controller's request goes through the bridge for its remote user.
                    if (sessionCore.isTrustedController(controllerRecord)) {
                        sessionCore.handleMediaButton(keyEvent, false, false);
                    } else {
                        RemoteUser remoteUser = controllerRecord.remoteUser;
                        remoteUser.getClass();
                        LegacySessionBridge bridge = sessionCore.bridge;
                        bridge.getClass();
                        bridge.dispatch(1, new BridgeTask(bridge, 1), remoteUser, true);
                    }
                    // The pending slot is cleared after either path, so the next key event is not
                    // treated as still queued.
                    keyHandler.pending = null;
                    break;
                case 16:
                    SessionCore releaseCheckedSession = (SessionCore) this.target;
                    SessionTask sessionTask = (SessionTask) this.arg2;
                    // The task is posted to or run on the application handler only while the
                    // session is not released; otherwise it is dropped.
                    if (!releaseCheckedSession.isReleased()) {
                        HandlerUtils.postOrRun(releaseCheckedSession.applicationHandler, sessionTask);
                    }
                    break;
                case 17:
                    SourceEventForwarder eventForwarder = (SourceEventForwarder) this.target;
                    android.util.Pair periodPair = (android.util.Pair) this.arg1;
                    PlatformHelper platformHelper = (PlatformHelper) this.arg2;
                    ((AnalyticsCollectorImpl) eventForwarder.owner.eventListener).onLoadEvent((Integer) periodPair.first, (PeriodId) periodPair.second, platformHelper);
                    break;
                case 18:
                    SourceEventForwarder errorForwarder = (SourceEventForwarder) this.target;
                    android.util.Pair errorPair = (android.util.Pair) this.arg1;
                    Exception sourceError = (Exception) this.arg2;
                    ((AnalyticsCollectorImpl) errorForwarder.owner.eventListener).onSessionError((Integer) errorPair.first, (PeriodId) errorPair.second, sourceError);
                    break;
                case 19:
                    DebuggerPausedOverlay overlay = (DebuggerPausedOverlay) this.target;
                    String buttonLabel = (String) this.arg1;
                    Request resumeRequest = (Request) this.arg2;
                    Dialog previousDialog = (Dialog) overlay.dialog;
                    if (previousDialog != null) {
                        // Any earlier dialog is dismissed first, so repeated calls show at most
                        // one pause overlay.
                        previousDialog.dismiss();
                    }
                    Context context = (Context) ((ContextHolder) overlay.contextRef).get();
                    // When the holder no longer returns a context, no new dialog is shown.
                    if (context != null) {
                        View view = LayoutInflater.from(context).inflate(com.iknowpc.R.layout.paused_in_debugger_view, null);
                        view.getClass();
                        View button = view.findViewById(com.iknowpc.R.id.button);
                        TextView textView = (TextView) view.findViewById(com.iknowpc.R.id.button_text);
                        // The button's click handler is built with the resume request, and the
                        // label comes from `arg1`.
                        button.setOnClickListener(new ClickHandler(9, resumeRequest));
                        textView.setText(buttonLabel);
                        Dialog pausedDialog = new Dialog(context, com.iknowpc.R.style.NoAnimationDialog);
                        pausedDialog.setContentView(view);
                        // The dialog cannot be cancelled, so Back or an outside touch does not
                        // close it; only the button path remains.
                        pausedDialog.setCancelable(false);
                        overlay.dialog = pausedDialog;
                        Window window = pausedDialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.getClass();
                            // With 0.2 dim and FLAG_DIM_BEHIND (2), the content behind is dimmed
                            // slightly; gravity 48 is Gravity.TOP, so the bar sits at the top of
                            // the screen.
                            attributes.dimAmount = 0.2f;
                            window.setAttributes(attributes);
                            window.addFlags(2);
                            window.setGravity(48);
                            window.setElevation(0.0f);
                            // A transparent background is set before the drawable resource
                            // replaces it.
                            window.setBackgroundDrawable(new ColorDrawable(0));
                            window.setBackgroundDrawableResource(com.iknowpc.R.drawable.paused_in_debugger_background);
                            pausedDialog = (Dialog) overlay.dialog;
                        }
                        if (pausedDialog != null) {
                            pausedDialog.show();
                            break;
                        }
                    }
                    break;
                case 20:
                    com.oney.WebRTCModule.c peerObserver = (com.oney.WebRTCModule.c) this.target;
                    RtpReceiver rtpReceiver = (RtpReceiver) this.arg1;
                    MediaStream[] mediaStreams = (MediaStream[]) this.arg2;
                    RtpTransceiver transceiver = null;
                    for (RtpTransceiver candidate : peerObserver.d.getTransceivers()) {
                        // Finds the transceiver whose receiver id equals this receiver's id;
                        // `Objects.equals` also matches when both ids are null.
                        if (Objects.equals(candidate.getReceiver().id(), rtpReceiver.id())) {
                            transceiver = candidate;
                            break;
                        }
                    }
                    // With no matching transceiver, nothing is registered and no event is sent.
                    if (transceiver != null) {
                        MediaStreamTrack receivedTrack = rtpReceiver.track();
                        // A track id already present in `g` is not set up again, so each track
                        // gets its watcher or volume only once.
                        if (!peerObserver.g.containsKey(receivedTrack.id())) {
                            if (receivedTrack.kind().equals("video")) {
                                TrackAdapterRegistry adapterRegistry = peerObserver.h;
                                VideoTrack videoTrack = (VideoTrack) receivedTrack;
                                adapterRegistry.getClass();
                                String trackId = videoTrack.id();
                                // A second adapter for the same video track id is refused with a
                                // warning instead of adding a second sink.
                                if (((HashMap) adapterRegistry.adapters).containsKey(trackId)) {
                                    Integers.logWarning("Attempted to add adapter twice for track ID: ", trackId, "qib");
                                } else {
                                    TrackMuteWatcher watcher = new TrackMuteWatcher(adapterRegistry, trackId);
                                    Log.d("qib", "Created adapter for " + trackId);
                                    ((HashMap) adapterRegistry.adapters).put(trackId, watcher);
                                    videoTrack.addSink(watcher);
                                    // The watcher's check task is replaced under its own lock,
                                    // cancelling any earlier task, and then runs after 3000 ms and
                                    // again every 1500 ms.
                                    if (!watcher.disposed) {
                                        synchronized (watcher) {
                                            TimerTask previousTask = watcher.checkTask;
                                            if (previousTask != null) {
                                                previousTask.cancel();
                                            }
                                            MuteCheckTask checkTask = new MuteCheckTask(watcher);
                                            watcher.checkTask = checkTask;
                                            ((Timer) adapterRegistry.timer).schedule(checkTask, 3000L, 1500L);
                                        }
                                    }
                                }
                            } else if (receivedTrack.kind().equals("audio")) {
                                ((AudioTrack) receivedTrack).setVolume(RtcSettings.getInstance().defaultVolume);
                            }
                            peerObserver.g.put(receivedTrack.id(), receivedTrack);
                        }
                        int pcId = peerObserver.b;
                        WritableMap eventMap = Arguments.createMap();
                        WritableArray streamArray = Arguments.createArray();
                        for (MediaStream mediaStream : mediaStreams) {
                            // Each stream id keeps one random UUID tag: it is reused when present
                            // and created and stored on first sight.
                            String streamTag = (String) peerObserver.e.get(mediaStream.getId());
                            if (streamTag == null) {
                                streamTag = UUID.randomUUID().toString();
                                peerObserver.e.put(mediaStream.getId(), streamTag);
                            }
                            peerObserver.f.put(streamTag, mediaStream);
                            WritableMap streamMap = Arguments.createMap();
                            streamMap.putString("streamId", mediaStream.getId());
                            streamMap.putString("streamReactTag", streamTag);
                            WritableArray trackArray = Arguments.createArray();
                            Iterator videoIterator = mediaStream.videoTracks.iterator();
                            while (videoIterator.hasNext()) {
                                // Video tracks are serialized before audio tracks within each
                                // stream entry.
                                trackArray.pushMap(SerializeUtils.trackToMap(pcId, (VideoTrack) videoIterator.next()));
                            }
                            Iterator audioIterator = mediaStream.audioTracks.iterator();
                            while (audioIterator.hasNext()) {
                                trackArray.pushMap(SerializeUtils.trackToMap(pcId, (AudioTrack) audioIterator.next()));
                            }
                            streamMap.putArray("tracks", trackArray);
                            streamArray.pushMap(streamMap);
                        }
                        eventMap.putArray("streams", streamArray);
                        eventMap.putMap("receiver", SerializeUtils.receiverToMap(pcId, rtpReceiver));
                        eventMap.putInt("transceiverOrder", peerObserver.a());
                        eventMap.putMap("transceiver", SerializeUtils.transceiverToMap(pcId, transceiver));
                        eventMap.putInt("pcId", peerObserver.b);
                        // The event carries the streams, the receiver, the transceiver order, the
                        // transceiver and the peer-connection id.
                        peerObserver.i.sendEvent("peerConnectionOnTrack", eventMap);
                        break;
                    }
                    break;
                case 21:
                    ListenerHost listenerHost = (ListenerHost) this.target;
                    ListenerGroup listenerGroup = (ListenerGroup) this.arg1;
                    Listener listener = (Listener) this.arg2;
                    // The listener is stored with the host's callback executor; `requireNonNull`
                    // throws when that executor is null.
                    listenerGroup.add(new ListenerEntry(listener, Objects.requireNonNull(listenerHost.callbackExecutor)));
                    break;
                case 22:
                    SurfaceSyncHelper syncHelper = (SurfaceSyncHelper) this.target;
                    SurfaceView surfaceView = (SurfaceView) this.arg1;
                    SyncedUpdate syncedUpdate = (SyncedUpdate) this.arg2;
                    AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
                    // Without a root surface control, for example before the view is attached, no
                    // sync is done and the update is not run.
                    if (rootSurfaceControl != null) {
                        SurfaceSyncGroup syncGroup = SyncGroupFactory.create();
                        syncHelper.syncGroup = syncGroup;
                        // `checkState` fails if adding the root to the group returns false, so the
                        // update never runs outside a group.
                        CheckUtils.checkState(syncGroup.add(rootSurfaceControl, new SyncCallback(3)));
                        // The update runs only after the root is in the sync group, and a
                        // transaction is then applied on the next draw.
                        syncedUpdate.run();
                        DrawTransactions.applyOnDraw(rootSurfaceControl, TransactionFactory.create());
                    }
                    break;
                case 23:
                    // Delegates to `Processor.c` with the future and the worker wrapper.
                    Processor.c((Processor) this.target, (ResultFuture) this.arg1, (WorkerWrapper) this.arg2);
                    break;
                case 24:
                    // Delegates to `PseudoSelectorManager.c` with the two views.
                    PseudoSelectorManager.c((PseudoSelectorManager) this.target, (View) this.arg1, (View) this.arg2);
                    break;
                case 25:
                    ((Observable) this.target).notifyEntry((TaskOwner) this.arg1, (Map.Entry) this.arg2);
                    break;
                case 26:
                    SurfacePreviewView previewView = (SurfacePreviewView) this.target;
                    PreviewSurfaceRequest surfaceRequest = (PreviewSurfaceRequest) this.arg1;
                    SurfaceReleaseListener releaseListener = (SurfaceReleaseListener) this.arg2;
                    SurfaceHolderCallback holderCallback = previewView.surfaceCallback;
                    // The current surface is closed before the new request is looked at.
                    holderCallback.closeSurface();
                    // A set skip flag refuses exactly one request: the flag is cleared, the
                    // request is declined and its release signal is completed with null.
                    if (!holderCallback.skipNextRequest) {
                        holderCallback.request = surfaceRequest;
                        holderCallback.releaseListener = releaseListener;
                        Size size = surfaceRequest.resolution;
                        holderCallback.targetSize = size;
                        holderCallback.surfaceDelivered = false;
                        // If the request cannot be completed at once, the holder is resized to the
                        // requested resolution, for example 1920x1080, and completion waits for
                        // the new surface.
                        if (!holderCallback.tryToComplete()) {
                            CamLog.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                            holderCallback.owner.surfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                        }
                    } else {
                        holderCallback.skipNextRequest = false;
                        surfaceRequest.decline();
                        surfaceRequest.releaseSignal.complete(null);
                    }
                    break;
                case 27:
                    // Delegates to `TaskService.d` with the registry, the entry and the string.
                    TaskService.d((TaskRegistry) this.target, (TaskEntry) this.arg1, (String) this.arg2);
                    break;
                case 28:
                    ExportEndListener endListener = (ExportEndListener) this.target;
                    ListBuilder inputsBuilder = (ListBuilder) this.arg1;
                    ExportError exportError = (ExportError) this.arg2;
                    ListenerWrapper wrapper = endListener.wrapper;
                    FixedArrayList processedInputs = inputsBuilder.build();
                    EncoderNames encoderNames = endListener.encoderNames;
                    String firstEncoder = (String) encoderNames.first;
                    String secondEncoder = (String) encoderNames.second;
                    TransformerCore core = (TransformerCore) wrapper.owner;
                    ResultBuilder resultBuilder = core.resultBuilder;
                    int errorCode = exportError.code;
                    int state;
                    // Error code 7003 restarts the export instead of failing it, but only in state
                    // 5 or 6 or while recovering; the restart clears the pending request and
                    // session, resets the result, sets status 6 and reuses the same composition
                    // and output.
                    if (errorCode == 7003 && (((state = core.state) == 5 || state == 6) || core.isRecovering())) {
                        core.pendingRequest = null;
                        core.activeSession = null;
                        resultBuilder.reset();
                        resultBuilder.status = 6;
                        core.state = 0;
                        EditComposition composition = core.composition;
                        composition.getClass();
                        core.start(composition, new ExportSetup(Objects.requireNonNull(core.pendingOutput), core.outputPath, core.params, 0, null), core.params, 0L);
                    } else {
                        ((ListBuilder) resultBuilder.inputsBuilder).addAll(processedInputs);
                        // Encoder names replace those already in the result only when they are not
                        // null.
                        if (firstEncoder != null) {
                            resultBuilder.firstEncoder = firstEncoder;
                        }
                        if (secondEncoder != null) {
                            resultBuilder.secondEncoder = secondEncoder;
                        }
                        resultBuilder.error = exportError;
                        // Resources are released before the result is built and the error event is
                        // sent with index -1.
                        core.releaseResources();
                        ExportResult exportResult = resultBuilder.build();
                        core.listeners.sendEvent(-1, new ErrorEvent(core, exportResult, exportError));
                        if (core.hasMetrics()) {
                            ProgressValue progressValue = new ProgressValue();
                            // Progress is recorded only when `getProgress` returns 2; otherwise -1
                            // means no progress is added to the metrics event.
                            int progress = core.getProgress(progressValue) == 2 ? progressValue.percent : -1;
                            MetricsReporter reporter = core.metrics;
                            reporter.getClass();
                            boolean recovering = core.isRecovering();
                            MetricsSession metricsSession = reporter.session;
                            // The error code is mapped through `ERROR_CODES`, with 1 for codes
                            // that have no entry.
                            EditingEndedEvent.Builder endedBuilder = reporter.newEndedBuilder(3).setErrorCode(MetricsReporter.ERROR_CODES.get(errorCode, 1));
                            if (progress != -1) {
                                EventBuilderCompat.applyProgress(endedBuilder, progress);
                            }
                            reporter.addResultInfo(endedBuilder, exportResult, recovering);
                            ArrayList itemInfos = MetricsReporter.mediaItemInfos(exportResult.inputs);
                            for (int itemIndex = 0; itemIndex < itemInfos.size(); itemIndex++) {
                                BuilderCompat.addItem(endedBuilder, (MediaItemInfo) itemInfos.get(itemIndex));
                            }
                            BuilderCompat.setOutput(endedBuilder, MetricsReporter.outputInfo(exportResult));
                            EditingEndedEvent endedEvent = endedBuilder.build();
                            // The ended event is reported at most once per metrics session, and
                            // only when an editing session exists.
                            if (!metricsSession.reported) {
                                EditingSession editingSession = metricsSession.editingSession;
                                if (editingSession != null) {
                                    editingSession.reportEditingEndedEvent(endedEvent);
                                    metricsSession.reported = true;
                                }
                            }
                            try {
                                // Failure to close the metrics session is logged and does not stop
                                // the export cleanup.
                                MessageBuilder2.close(metricsSession);
                            } catch (Exception e) {
                                Logs.error("EditingMetricsCollector", "error while closing the metrics reporter", e);
                            }
                        }
                    }
                    core.state = 0;
                    core.activeSession = null;
                    break;
                default:
                    ResultFuture sourceFuture = (ResultFuture) this.target;
                    ChainedFuture chained = (ChainedFuture) this.arg1;
                    ValueMapper mapper = (ValueMapper) this.arg2;
                    Object sourceValue;
                    try {
                        // Cancellation of the source future cancels the chained one without
                        // interrupting it.
                        sourceValue = FutureUtils.getDone(sourceFuture);
                    } catch (CancellationException e) {
                        chained.cancel(false);
                        return;
                    } catch (ExecutionException e) {
                        Throwable cause = e.getCause();
                        // An execution failure is unwrapped to its cause, falling back to the
                        // ExecutionException itself when the cause is null.
                        chained.setException(cause != null ? cause : e);
                        return;
                    } catch (RuntimeException | Error e) {
                        chained.setException(e);
                        return;
                    }
                    try {
                        // A throw from the mapper fails the chained future instead of leaving it
                        // unset.
                        chained.set(mapper.apply(sourceValue));
                    } catch (Throwable e) {
                        chained.setException(e);
                    }
                    return;
            }
        } catch (Throwable thrown) {
            // Rethrows whatever escaped a branch, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave `run`, which declares none.
        throw (T) thrown;
    }
}
