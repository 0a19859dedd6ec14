/*
 * Bundles one of many small deferred jobs into a Runnable. The kind number given at construction
 * picks a branch in run, which casts the stored target to the type that branch needs and acts on
 * it. Kinds 0 to 28 each have their own branch, and any other kind falls to the default. Most
 * branches make one call. Four do more: unbinding cameras, shutting down a looper, refreshing the
 * network country and sampling, and the WebSocket accept-and-handshake loop. A target whose type
 * does not match its kind makes run throw ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.media3.session.MediaSessionService;

import com.facebook.react.bridge.queue.MessageQueueThreadImpl;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.google.android.material.button.MaterialButton;
import com.swmansion.reanimated.css.MainThreadCommandQueue;
import com.swmansion.rnscreens.NativeProxy;

import expo.modules.lantools.LanSurfaceView;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import livekit.org.webrtc.VideoFrame;

public final class DispatchRunnable3 implements Runnable {
    /**
     * Picks the branch run takes. It is final, so a given instance always does the same job.
     */
    public final int kind;
    /**
     * Object the chosen branch works on. Its runtime type must match the cast in that branch. Only
     * kind 11 checks for null.
     */
    public final Object target;

    public DispatchRunnable3(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Does nothing until the host reports started. It then flushes the host and, while holding
     * repository.a, passes the LifecycleCamera for each key in keysToUnbind to repository.k. When
     * that set is null, it uses every key in repository.b instead.
     */
    private final void unbindCameras() {
        LifecycleHost lifecycleHost = (LifecycleHost) this.target;
        if (!lifecycleHost.isStarted()) {
            return;
        }
        lifecycleHost.flush();
        androidx.camera.lifecycle.a repository = (androidx.camera.lifecycle.a) lifecycleHost.repository;
        // A null repository throws NullPointerException here, before any lock is taken.
        repository.getClass();
        Set keysToUnbind = (HashSet) lifecycleHost.keysToUnbind;
        synchronized (repository.a) {
            // The full key set is read inside the lock, so it matches the map the loop walks.
            if (keysToUnbind == null) {
                keysToUnbind = repository.b.keySet();
            }
            for (Iterator iterator = keysToUnbind.iterator(); iterator.hasNext();) {
                CameraKey key = (CameraKey) iterator.next();
                // Keys no longer present in repository.b are skipped, so get never returns a
                // missing camera to k.
                if (repository.b.containsKey(key)) {
                    repository.k((LifecycleCamera) repository.b.get(key));
                }
            }
        }
    }

    /**
     * Sets quitting. If this call is the first to set it and the holder is running, it calls
     * drain(null) once. It then calls quitSafely on the looper. Every step holds the holder's
     * monitor, and the nested blocks re-enter that same lock, so no other thread can interleave.
     */
    private final void quitLooper() {
        LooperHolder looperHolder = (LooperHolder) this.target;
        synchronized (looperHolder) {
            if (!looperHolder.quitting) {
                looperHolder.quitting = true;
                synchronized (looperHolder) {
                    if (looperHolder.running && looperHolder.quitting) {
                        looperHolder.drain(null);
                    }
                }
            }
            // Runs even when quitting was already set, so a repeated call still reaches
            // quitSafely.
            synchronized (looperHolder) {
                looperHolder.quitting = true;
                looperHolder.looper.quitSafely();
            }
        }
    }

    /**
     * The synchronized block is empty on purpose. The task blocks until any thread holding b_2
     * releases it, then returns at once.
     */
    private final void waitForSessionLock() {
        Object lock = ((MediaSessionService) this.target).b_2;
        synchronized (lock) {
        }
    }

    private final void updateNetworkCountry() {
        NetworkCountryHolder networkCountryHolder = (NetworkCountryHolder) this.target;
        NetworkTracker networkTracker = (NetworkTracker) networkCountryHolder.ref.get();
        // If ref yields no tracker, there is nothing to update.
        if (networkTracker == null) {
            return;
        }
        int networkType = networkCountryHolder.provider.getNetworkType();
        NetworkState networkState = networkTracker.state;
        synchronized (networkState) {
            int previousType = networkState.networkType;
            // Once a type is recorded, it is kept unless forced is set. Only the first update, or
            // a forced one, gets past this check.
            if (previousType != 0 && !networkState.forced) {
                return;
            }
            // The same type with a known country code means nothing has changed.
            if (previousType == networkType && networkState.countryCode != null) {
                return;
            }
            networkState.networkType = networkType;
            // Types 1, 0 and 8 are stored, but they skip the country lookup and the sampling
            // below.
            if (networkType == 1 || networkType == 0 || networkType == 8) {
                return;
            }
            // The country code is resolved once. It uses the telephony service's network ISO code
            // when that is available and non-empty, and otherwise the default locale's country.
            // Either way the value goes through CountryCodes.normalize.
            if (networkState.countryCode == null) {
                Context context = networkState.context;
                String tag = Handlers.TAG;
                String countryCode;
                TelephonyManager telephonyManager;
                String networkCountryIso;
                if (context != null && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null
                        && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                    countryCode = CountryCodes.normalize(networkCountryIso);
                } else {
                    countryCode = CountryCodes.normalize(Locale.getDefault().getCountry());
                }
                networkState.countryCode = countryCode;
            }
            networkState.level = networkState.levelFor(networkType);
            networkState.clock.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // The first sample (sampleCount 0) records an elapsed time of 0. Later samples record
            // the milliseconds since lastElapsed, narrowed to int. For example, lastElapsed 10000
            // and now 12500 records 2500, along with bytesAccum and the new level.
            networkState.record(networkState.sampleCount > 0 ? (int) (elapsedRealtime - networkState.lastElapsed) : 0, networkState.bytesAccum, networkState.level);
            // The counters restart after recording, so the next sample covers only traffic from
            // this point on.
            networkState.lastElapsed = elapsedRealtime;
            networkState.bytesAccum = 0L;
            networkState.transferred = 0L;
            networkState.received = 0L;
            // The item buffer is emptied, with index set to -1 and size and offset set to 0.
            ItemBuffer itemBuffer = networkState.buffer;
            ((ArrayList) itemBuffer.items).clear();
            itemBuffer.index = -1;
            itemBuffer.size = 0;
            itemBuffer.offset = 0;
        }
    }

    @Override
    public final void run() {
        // Every case returns right after its work, so no case falls through to the next.
        switch (this.kind) {
            case 0: {
                ModuleHost moduleHost = (ModuleHost) this.target;
                HostComponent hostComponent = moduleHost.hostComponent;
                Bundle bundle = moduleHost.savedState;
                // The saved bundle is restored, then savedState is cleared so the host no longer
                // holds it after use.
                hostComponent.stateRegistry.restore(bundle);
                moduleHost.savedState = null;
                return;
            }
            case 1:
                for (ModuleListener listener : (ArrayList<ModuleListener>) ((Source) this.target).listeners) {
                    listener.getClass();
                }
                return;
            case 2:
                ((ChildrenSource) this.target).refresh();
                return;
            case 3:
                ((DestroyableComponent) this.target).onDestroyed();
                return;
            case 4: {
                Session session = (Session) this.target;
                // Runs under the session lock. It clears current and hands any pending item to
                // deliver. pending is emptied before deliver, so each item is taken only once.
                synchronized (session.lock) {
                    session.current = null;
                    PendingItem pendingItem = session.pending;
                    if (pendingItem != null) {
                        session.pending = null;
                        session.deliver(pendingItem);
                    }
                }
                return;
            }
            case 5:
                ((DispatchTask2) this.target).invoke();
                return;
            case 6:
                ((VideoFrame.I420Buffer) this.target).release();
                return;
            case 7: {
                // Waits up to 15 seconds for a client to connect and complete a WebSocket upgrade.
                // Connections are handled one at a time, and bad ones are refused while the wait
                // goes on. When the wait ends, the listening socket is closed and the upgraded
                // socket is read on this thread. If no client upgraded, the connection is closed
                // with an error.
                WebSocketConnection webSocketConnection = (WebSocketConnection) this.target;
                Set origins = WebSocketConnection.allowedOrigins;
                // The 15000 ms deadline covers the whole wait, not each accept.
                long deadline = System.currentTimeMillis() + 15000;
                Socket socket = null;
                acceptLoop:
                while (socket == null) {
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0) {
                        break;
                    }
                    boolean closed;
                    // closed is read under stateLock, so a close from another thread ends the wait
                    // between accepts.
                    synchronized (webSocketConnection.stateLock) {
                        closed = webSocketConnection.closed;
                    }
                    if (closed) {
                        break;
                    }
                    Socket accept;
                    try {
                        ServerSocket serverSocket = webSocketConnection.serverSocket;
                        // accept waits no longer than the time remaining. The value is clamped to
                        // at least 1 because a socket timeout of 0 means wait forever.
                        int timeout = (int) remaining;
                        if (timeout < 1) {
                            timeout = 1;
                        }
                        serverSocket.setSoTimeout(timeout);
                        accept = webSocketConnection.serverSocket.accept();
                    } catch (IOException e) {
                        break;
                    }
                    accept.getClass();
                    try {
                        // leaving this block drops the connection and waits for the next one
                        handshake: {
                            // The client gets 5 seconds per read to send its request. This limit
                            // is lifted once the upgrade succeeds.
                            accept.setSoTimeout(5000);
                            accept.setTcpNoDelay(true);
                            InputStream inputStream = accept.getInputStream();
                            inputStream.getClass();
                            byte[] buffer = new byte[8192];
                            String header = null;
                            // Reads one byte at a time into 8192 bytes. If the head is longer than
                            // that, or the stream ends first, header stays null and the connection
                            // is dropped. A read timeout throws into the outer catch and the
                            // connection is closed.
                            for (int i = 0; i < 8192; i++) {
                                int read = inputStream.read();
                                if (read < 0) {
                                    break;
                                }
                                buffer[i] = (byte) read;
                                // the request head ends at the first empty line (CR LF CR LF)
                                if (i >= 3 && buffer[i - 3] == 13 && buffer[i - 2] == 10 && buffer[i - 1] == 13 && buffer[i] == 10) {
                                    // The header excludes the final CR LF CR LF. For example, if
                                    // the blank line ends at i = 40, bytes 0 to 36 become a
                                    // 37-character string. ISO-8859-1 maps each byte to exactly
                                    // one char.
                                    header = new String(buffer, 0, i - 3, Charsets2.ISO_8859_1);
                                    break;
                                }
                            }
                            if (header == null) {
                                break handshake;
                            }
                            List lines = StringUtils.split(header, new String[]{"\r\n"}, 6);
                            // A request whose first line is not a GET gets sendForbidden and is
                            // dropped.
                            if (lines.isEmpty() || !StringSearchKt.startsWith((String) lines.get(0), "GET ", false)) {
                                WebSocketConnection.sendForbidden(accept);
                                break handshake;
                            }
                            HashMap headers = new HashMap();
                            // The lines after the request line become a map keyed by the trimmed,
                            // lower-cased header name. Lines with no colon, or with a colon at
                            // position 0, are ignored. A repeated header keeps its last value.
                            for (String line : (List<String>) CollectionUtils.drop((Iterable) lines, 1)) {
                                int colon = StringUtils.indexOf(line, ':', 0, 6);
                                if (colon > 0) {
                                    String name = StringUtils.trim(line.substring(0, colon)).toString();
                                    Locale locale = Locale.ROOT;
                                    String lowerCase = name.toLowerCase(locale);
                                    lowerCase.getClass();
                                    headers.put(lowerCase, StringUtils.trim(line.substring(colon + 1)).toString());
                                }
                            }
                            String key = (String) headers.get("sec-websocket-key");
                            String origin = (String) headers.get("origin");
                            // A missing Origin becomes the empty string, which must itself be in
                            // allowedOrigins to pass.
                            if (origin == null) {
                                origin = "";
                            }
                            String upgrade = (String) headers.get("upgrade");
                            if (upgrade != null) {
                                String lowerCaseUpgrade = upgrade.toLowerCase(Locale.ROOT);
                                lowerCaseUpgrade.getClass();
                                upgrade = lowerCaseUpgrade;
                            } else {
                                upgrade = "";
                            }
                            // The upgrade needs a non-empty key, an Upgrade header that contains
                            // websocket after lower-casing, version exactly 13, and an Origin
                            // listed in allowedOrigins. Otherwise the request falls through to
                            // sendForbidden.
                            if (key != null && key.length() != 0 && StringUtils.contains(upgrade, "websocket", false) && ErrorHelper.areEqual((String) headers.get("sec-websocket-version"), "13") && WebSocketConnection.allowedOrigins.contains(origin)) {
                                String protocols = (String) headers.get("sec-websocket-protocol");
                                if (protocols == null) {
                                    protocols = "";
                                }
                                String protocol = null;
                                // Each comma-separated Sec-WebSocket-Protocol value is trimmed and
                                // compared, as UTF-8 bytes, with the connection's key. A matching
                                // value becomes the protocol echoed back.
                                Iterator protocolIterator = StringUtils.split(protocols, new char[]{','}).iterator();
                                while (protocolIterator.hasNext()) {
                                    String candidate = StringUtils.trim((String) protocolIterator.next()).toString();
                                    byte[] bytes = candidate.getBytes(Charsets2.UTF_8);
                                    bytes.getClass();
                                    byte[] expected = webSocketConnection.key;
                                    boolean matches = false;
                                    // Lengths must agree before bytes are compared. Every byte
                                    // pair is XORed into difference, so the loop always covers the
                                    // whole value.
                                    if (bytes.length == expected.length) {
                                        // constant-time comparison
                                        int index = 0;
                                        int difference = 0;
                                        for (byte value : bytes) {
                                            difference |= value ^ expected[index];
                                            index++;
                                        }
                                        if (difference == 0) {
                                            matches = true;
                                        }
                                    }
                                    if (matches) {
                                        protocol = candidate;
                                    }
                                }
                                // If no offered protocol matches the key, the client is refused.
                                if (protocol == null) {
                                    WebSocketConnection.sendForbidden(accept);
                                    break handshake;
                                }
                                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(accept.getOutputStream(), 65536);
                                synchronized (webSocketConnection.stateLock) {
                                    // Only the first successful handshake installs an output. If
                                    // the connection has closed, or output is already set, this
                                    // client is refused.
                                    if (!webSocketConnection.closed && webSocketConnection.output == null) {
                                        Set allowedOrigins = WebSocketConnection.allowedOrigins;
                                        // The 101 response carries the accept value
                                        // AcceptKeys.compute derives from the client's key, plus
                                        // the matched protocol.
                                        byte[] response = ("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                                                + AcceptKeys.compute(key) + "\r\nSec-WebSocket-Protocol: " + protocol + "\r\n\r\n")
                                                .getBytes(Charsets2.UTF_8);
                                        response.getClass();
                                        bufferedOutputStream.write(response);
                                        bufferedOutputStream.flush();
                                        // The read timeout is removed so the read loop can wait on
                                        // frames without limit.
                                        accept.setSoTimeout(0);
                                        webSocketConnection.socket = accept;
                                        webSocketConnection.output = bufferedOutputStream;
                                        // Frames queued before the connection existed are copied,
                                        // then the queue and its byte count are reset. All of this
                                        // happens while stateLock is held.
                                        List queued = CollectionUtils.toList(webSocketConnection.pending);
                                        webSocketConnection.pending.clear();
                                        webSocketConnection.bufferedBytes = 0;
                                        // Threads woken by notifyAll cannot reacquire stateLock
                                        // until this block exits. By then the queued frames have
                                        // been written under writeLock, in queue order, each with
                                        // 2 as the frame argument.
                                        synchronized (webSocketConnection.writeLock) {
                                            webSocketConnection.stateLock.notifyAll();
                                            for (byte[] frame : (List<byte[]>) queued) {
                                                WebSocketConnection.writeFrame(bufferedOutputStream, frame, 2);
                                            }
                                        }
                                        socket = accept;
                                        // socket is now set, so the loop ends. Jumping past the
                                        // close below keeps the upgraded connection open.
                                        continue acceptLoop;
                                    }
                                    WebSocketConnection.sendForbidden(accept);
                                    break handshake;
                                }
                            }
                            // Reached when any header check fails.
                            WebSocketConnection.sendForbidden(accept);
                        }
                    } catch (IOException e) {
                    }
                    // Every connection that did not become the live one is closed here, including
                    // those that hit a read error above.
                    try {
                        accept.close();
                    } catch (Exception e) {
                    }
                }
                // The listening socket is closed whether or not a client upgraded, so no client
                // can connect after this task.
                ServerSocket serverSocket = webSocketConnection.serverSocket;
                try {
                    serverSocket.close();
                } catch (Exception e) {
                }
                // With no socket, the connection is closed with an error reason. Otherwise
                // readLoop takes over this thread.
                if (socket == null) {
                    webSocketConnection.closeWithReason("error", "The page did not connect to the device");
                    return;
                } else {
                    webSocketConnection.readLoop(socket);
                    return;
                }
            }
            case 8: {
                SshSession sshSession = (SshSession) this.target;
                SshSessionCompanion companion = SshSession.Companion;
                sshSession.close("remote", null, true);
                return;
            }
            case 9:
                ((LanSurfaceView) this.target).bind();
                return;
            case 10:
                unbindCameras();
                return;
            case 11: {
                Dismissable dismissable = (Dismissable) this.target;
                // A null target is allowed here and does nothing.
                if (dismissable != null) {
                    dismissable.dismiss(null);
                    return;
                }
                return;
            }
            case 12:
                quitLooper();
                return;
            case 13: {
                LocationListener locationListener = (LocationListener) this.target;
                // lastLocation is cleared before the listener is told about a null location.
                locationListener.lastLocation = null;
                locationListener.onLocationChanged((Location) null);
                return;
            }
            case 14:
                ((ToggleHolder) this.target).setEnabled(false);
                return;
            case 15:
                MainThreadCommandQueue.a((MainThreadCommandQueue) this.target);
                return;
            case 16:
                ((Flusher) this.target).flush();
                return;
            case 17:
                MaterialButton.a((MaterialButton) this.target);
                return;
            case 18: {
                Presenter presenter = ((ScreenHost) this.target).presenter;
                // Only presenters that are ReleasablePresenter are released. Any other presenter
                // is left as is.
                if (presenter instanceof ReleasablePresenter) {
                    ((ReleasablePresenter) presenter).release();
                    return;
                }
                return;
            }
            case 19:
                ((Owner) this.target).detach();
                return;
            case 20:
                waitForSessionLock();
                return;
            case 21:
                MessageQueueThreadImpl.Companion.a((SimpleSettableFuture) this.target);
                return;
            case 22:
                ((Popup) this.target).setState(Boolean.FALSE, Double.valueOf(0.0d));
                return;
            case 23: {
                // popupProvider may produce null. In that case there is nothing to hide.
                Popup popup = (Popup) ((Provider) this.target).popupProvider.invoke();
                if (popup != null) {
                    popup.visible = false;
                    return;
                }
                return;
            }
            case 24: {
                GlResources glResources = (GlResources) this.target;
                try {
                    // An Exception thrown while releasing is logged under the tag MultiInputVG and
                    // not rethrown.
                    glResources.provider.release(EglUtil.current());
                    return;
                } catch (Exception e) {
                    Logger.e("MultiInputVG", "Error releasing GlObjectsProvider", e);
                    return;
                }
            }
            case 25: {
                GlResources glResources = (GlResources) ((Holder) this.target).resources;
                glResources.renderer.release(glResources.token);
                return;
            }
            case 26: {
                Renderer renderer = (Renderer) this.target;
                ConcurrentHashMap concurrentHashMap = NativeProxy.a;
                // released is set on every run. finish runs only while finished is false, so
                // repeated runs finish the renderer once.
                renderer.released = true;
                if (!renderer.finished) {
                    renderer.finished = true;
                    renderer.finish(renderer);
                    return;
                }
                return;
            }
            case 27:
                updateNetworkCountry();
                return;
            case 28:
                ((ScreenController) this.target).refresh();
                return;
            // Handles any kind outside 0 to 28.
            default:
                ((Toggler) this.target).setEnabled(false);
                return;
        }
    }
}
