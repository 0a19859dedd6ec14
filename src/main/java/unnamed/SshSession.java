/*
 * Manages one SSH connection to a device through JSch. fetchHostKey does an unauthenticated
 * handshake to capture the server's host key, login then authenticates with that same key pinned,
 * and openShell opens a PTY shell channel over the logged-in session, so callers must use them in
 * that order. Each blocking connect step parks its socket in socketHolder, which lets disconnect
 * close it from another thread and abort the wait. Failures are turned into LanToolsException
 * codes (closed, timeout, handshake, auth, error) by toSshError. They then go to reportFailure,
 * which closes the session once and notifies the HostCallback.
 */
package unnamed;

import android.util.Base64;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.Identity;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchChangedHostKeyException;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.JSchUnknownHostKeyException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;

import kotlin.Pair;

public final class SshSession {
    /**
     * Called by close with the alias, the close reason and a message, but only when the close asks
     * to notify.
     */
    public final HostCallback callback;
    /**
     * Used in the executor thread names, passed to the callback, and returned as "sessionId" in
     * the fetchHostKey result.
     */
    public final String hostAlias;
    /**
     * Empty until fetchHostKey stores the target; login and createSession connect to host and
     * port.
     */
    public String host;
    public int port;
    /**
     * Despite its name, holds the raw host key blob captured by fetchHostKey. login pins the
     * handshake to it, and while it is null login fails with code "closed".
     */
    public byte[] sessionId;
    /**
     * Set only after a successful login handshake and cleared by close; openShell requires it to
     * be connected.
     */
    public Session session;
    public int timeoutMillis;
    /**
     * Socket of the logged-in session, kept so openShell can park it again while its channel
     * connects.
     */
    public Socket socket;
    /**
     * Holds the socket of the connect step now in progress, plus a closed flag that disconnect
     * sets. toSshError and reportFailure check the flag first, so an error caused by a local
     * disconnect is treated as a local close.
     */
    public final SocketHolder socketHolder;
    public final ThreadPoolExecutor connectExecutor;
    public final ThreadPoolExecutor writeExecutor;
    /**
     * close marks this writer graceful only for a notified close whose reason is not "local".
     */
    public final LifecycleTracker writer;

    /**
     * Also serves as the "shell already open" guard; it is set before the channel connects and
     * cleared by close.
     */
    public volatile ChannelShell shellChannel;
    public volatile OutputStream shellOutput;
    public volatile boolean closed;
    /**
     * Set by disconnect, and reused by reportFailure as the notify flag when the failure follows a
     * local disconnect.
     */
    public volatile boolean notifyOnClose;
    /**
     * When the reason is "local", close shuts this listener down; for any other reason it asks the
     * listener to close gracefully.
     */
    public volatile WebSocketConnection statusListener;
    /** Matches JSch's authentication failure message and captures its method list. */
    public static final PatternHolder AUTH_FAILURE_PATTERN = new PatternHolder("^Auth (?:fail|cancel) for methods '([^']*)'");

    public SshSession(String hostAlias, SessionListener listener, HostCallback callback) {
        this.hostAlias = hostAlias;
        this.callback = callback;
        this.connectExecutor = Timer2.newExecutor("LanTools.ssh." + hostAlias);
        this.writeExecutor = Timer2.newExecutor("LanTools.ssh." + hostAlias + ".write");
        this.socketHolder = new SocketHolder();
        this.writer = new LifecycleTracker(32768, new CallbackDispatcher2(11, listener, this));
        this.notifyOnClose = true;
        this.host = "";
        // Port 22 and a 10 second timeout are the defaults until fetchHostKey replaces them.
        this.port = 22;
        this.timeoutMillis = 10000;
    }

    /** Message of the failure without JSch's "Session.connect: " prefix, or the exception's class name. */
    public static String getErrorMessage(Exception e) {
        String message = e.getMessage();
        if (message == null) {
            message = "";
        }
        if (StringPrefixes.startsWith(message, "Session.connect: ", false)) {
            return StringHelpers.removePrefix(message, "Session.connect: ");
        }
        // A message that is null or empty falls back to the simple class name; for example, a
        // SocketException with no message yields "SocketException".
        return message.length() == 0 ? String.valueOf(e.getClass().getSimpleName()) : message;
    }

    /** Whether any throwable in the cause chain looks like a timeout. */
    public static boolean isTimeout(Exception e) {
        Iterable<Throwable> chain = FileIoHelper.causeChain(e);
        for (Throwable t : chain) {
            if (t instanceof SocketTimeoutException) {
                return true;
            }
            String message = t.getMessage();
            if (message == null) {
                message = "";
            }
            // Substring matching also catches wrapped exceptions whose message mentions a timeout
            // but whose type is not SocketTimeoutException.
            if (StringHelpers.contains(message, "timeout", true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a failure to a LanToolsException by checking, in order: the local closed flag, an
     * existing LanToolsException returned as is, a host key rejection as "handshake", a timeout,
     * any IOException in the cause chain as "closed", a session that has dropped as "closed", and
     * a "closed by foreign host" message as "closed". Anything else becomes "error".
     */
    public final LanToolsException toSshError(Exception e) {
        if (this.socketHolder.closed) {
            return new LanToolsException("closed", "Session closed");
        }
        if (e instanceof LanToolsException) {
            return (LanToolsException) e;
        }
        // With StrictHostKeyChecking set to yes, JSch raises either of these when the presented
        // key fails the repository check, so both are reported as a handshake failure.
        if (e instanceof JSchChangedHostKeyException || (e instanceof JSchUnknownHostKeyException)) {
            return new LanToolsException("handshake", "The device's host key changed since it was checked");
        }
        // This must come before the IOException scan, because SocketTimeoutException is an
        // IOException and would otherwise be reported as "closed".
        if (isTimeout(e)) {
            return new LanToolsException("timeout", "The SSH server did not answer in time");
        }
        boolean ioFailure = false;
        Iterable<Throwable> chain = FileIoHelper.causeChain(e);
        Iterator<Throwable> it = chain.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            if (it.next() instanceof IOException) {
                ioFailure = true;
                break;
            }
        }
        if (ioFailure) {
            return new LanToolsException("closed", getErrorMessage(e));
        }
        Session session = this.session;
        if (session != null && !session.isConnected()) {
            return new LanToolsException("closed", getErrorMessage(e));
        }
        String message = e.getMessage();
        if (message == null) {
            message = "";
        }
        return StringHelpers.contains(message, "closed by foreign host", false) ? new LanToolsException("closed", getErrorMessage(e)) : new LanToolsException("error", getErrorMessage(e));
    }

    /**
     * Can be called from any thread. It sets the closed flag before closing the parked socket, so
     * the connect blocked in another thread fails and is then treated as local. The rest of the
     * teardown is queued on connectExecutor as a DisconnectTask.
     */
    public final void disconnect(String reason, String message, boolean notify) {
        this.notifyOnClose = notify;
        SocketHolder holder = this.socketHolder;
        holder.closed = true;
        Socket s;
        // The parked socket is read under the holder's lock because the connecting thread replaces
        // it through set.
        synchronized (holder) {
            s = (Socket) holder.current;
        }
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
        this.connectExecutor.execute(new DisconnectTask(this, reason, message, notify, 3));
    }

    /**
     * Authenticates over a new socket, with the handshake pinned to the host key from
     * fetchHostKey. It returns {ok: true} when the session is already connected or login succeeds.
     * When JSch reports an auth failure with a method list, it returns {ok: false, methods,
     * message} instead of throwing. Other failures are mapped, reported (which closes the session)
     * and rethrown.
     */
    public final Map<String, Object> login(String username, String password, String keyPrivate, String keyPassphrase) {
        try {
            if (this.closed) {
                throw new LanToolsException("closed", "Session is closed");
            }
            Session session = this.session;
            // An already connected session is not authenticated again.
            if (session != null && session.isConnected()) {
                return MapBuilder.of(new Pair("ok", true));
            }
            byte[] hostBlob = this.sessionId;
            if (hostBlob == null) {
                throw new LanToolsException("closed", "Session is closed");
            }
            JSch jsch = new JSch();
            // A null or empty private key means no key is used.
            boolean hasKey = !(keyPrivate == null || keyPrivate.length() == 0);
            boolean keyInstallOk = false;
            if (hasKey) {
                try {
                    Charset charset = Charsets2.UTF8;
                    byte[] bytes = keyPrivate.getBytes(charset);
                    byte[] bytes2 = null;
                    if (keyPassphrase != null) {
                        bytes2 = keyPassphrase.getBytes(charset);
                    }
                    // The key is parsed and unlocked with the passphrase, if one is given.
                    jsch.addIdentity("key", bytes, null, bytes2);
                    Vector<Identity> identities = jsch.getIdentityRepository().getIdentities();
                    // an identity that is still encrypted could not be unlocked
                    boolean allUnlocked = true;
                    Iterator<Identity> it = identities.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Identity identity = it.next();
                        if (identity.isEncrypted()) {
                            allUnlocked = false;
                            break;
                        }
                    }
                    keyInstallOk = allUnlocked;
                } catch (Exception ignored) {
                }
                // A parse failure or a key that is still encrypted drops every identity, so JSch
                // will not offer publickey. hasKey stays true, so the failure message can still
                // explain the key problem.
                if (!keyInstallOk) {
                    jsch.removeAllIdentity();
                }
            }
            // Methods are added in preference order; with a usable key and a password the list
            // sent is "publickey,password,keyboard-interactive".
            BuildableSet methods = ListHelper.newSet();
            if (keyInstallOk) {
                methods.add("publickey");
            }
            if (password != null) {
                methods.add("password");
                methods.add("keyboard-interactive");
            }
            BuildableSet orderedMethods = ListHelper.copyOf(methods);
            // Counts one try for the key and one for the password, since keyboard-interactive
            // reuses the password. A key and a password give 2, a password alone gives 1, and
            // neither still gives 1.
            int maxTries = Math.max(1, (keyInstallOk ? 1 : 0) + (password != null ? 1 : 0));
            // Answers JSch's prompts with the password and records whether it was prompted and
            // whether the password expired; both are read when building the failure message.
            PasswordUserInfo passwordUserInfo = new PasswordUserInfo(password);
            Socket socket;
            try {
                socket = SocketConnector.connectSocket(this.host, this.port, this.timeoutMillis, this.socketHolder);
            } catch (Exception connectFailure) {
                // Only a LanToolsException is reported, and reporting closes the session; any
                // other connect failure is rethrown without being reported.
                if (connectFailure instanceof LanToolsException) {
                    reportFailure((LanToolsException) connectFailure);
                }
                throw connectFailure;
            }
            // Pinning the repository to the blob from fetchHostKey makes the handshake fail if the
            // server now shows a different key.
            Session session2 = createSession(jsch, username, socket, new LazyHostKeyRepository(hostBlob));
            session2.setUserInfo(passwordUserInfo);
            session2.setConfig("PreferredAuthentications", CollectionText.joinToString(orderedMethods, ",", null, null, null, 62));
            session2.setConfig("MaxAuthTries", String.valueOf(maxTries));
            // A keepalive every 30 seconds, with 3 unanswered ones allowed, drops a dead
            // connection after about 90 seconds.
            session2.setServerAliveInterval(30000);
            session2.setServerAliveCountMax(3);
            // The socket is parked so disconnect can abort the handshake; it is unparked on both
            // outcomes.
            this.socketHolder.set(socket);
            try {
                session2.connect(30000);
            } catch (Exception e) {
                this.socketHolder.set(null);
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
                // For example, "Auth fail for methods 'publickey,password'" yields the list
                // publickey and password.
                PatternHolder patternHolder = AUTH_FAILURE_PATTERN;
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Matcher matcher = patternHolder.pattern.matcher(message);
                RegexMatch match = matcher.find(0) ? new RegexMatch(matcher, message) : null;
                String failureList = match != null ? (String) ((GroupValueList) match.groupValues()).get(1) : null;
                // An auth failure seen after a local disconnect goes through toSshError instead,
                // where it becomes "closed".
                if (failureList != null && !this.socketHolder.closed) {
                    Iterable parts = (Iterable) StringHelpers.split(failureList, new char[]{','});
                    ArrayList<String> failed = new ArrayList<>(CollectionSizing.mapList(parts, 10));
                    for (String part : (Iterable<String>) parts) {
                        failed.add(StringHelpers.trim(part).toString());
                    }
                    ArrayList<String> failed2 = new ArrayList<>();
                    for (String method : failed) {
                        // Empty entries and literal "null" entries are dropped from the method
                        // list.
                        if (method.length() > 0 && !method.equals("null")) {
                            failed2.add(method);
                        }
                    }
                    // The password checks run after the key check and overwrite its message. For
                    // example, with a usable key and a password, and a list holding publickey and
                    // password, the result is "Wrong user name or password".
                    int hint = 0;
                    String hint2 = "Authentication failed";
                    if (hasKey) {
                        if (failed2.contains("publickey")) {
                            // publickey being listed while no key could be installed means the key
                            // itself could not be read or unlocked.
                            hint2 = keyInstallOk ? "The server did not accept the key" : "The private key could not be read (wrong passphrase?)";
                            hint = 1;
                        } else {
                            hint2 = "The server does not accept keys";
                        }
                    }
                    if (password != null) {
                        boolean passwordAsked = false;
                        if (failed2.contains("password")) {
                            // passwordAsked is true only when JSch really prompted for the
                            // password and the password had not expired.
                            passwordAsked = passwordUserInfo.prompted && !passwordUserInfo.expired;
                            hint2 = passwordUserInfo.expired ? "The password has expired" : "Wrong user name or password";
                            hint = 1;
                        }
                        if (failed2.contains("keyboard-interactive") && !passwordAsked) {
                            hint = 1;
                            hint2 = "Wrong user name or password";
                        }
                    }
                    // Without a hint, the message lists the server's methods. For example, with no
                    // key, no password and a list holding only publickey, it gives "The server
                    // accepts: publickey"; an empty list gives "The server offers no login
                    // method".
                    String resultMessage = hint != 0 ? hint2 : !failed2.isEmpty() ? "The server accepts: " + CollectionText.joinToString(failed2, ", ", null, null, null, 62) : "The server offers no login method";
                    Pair[] pairArr = {new Pair("ok", false), new Pair("methods", failed2), new Pair("message", resultMessage)};
                    return MapBuilders.mapOf(pairArr);
                }
                // This path covers connect failures that are not an auth failure with a method
                // list.
                LanToolsException mapped = toSshError(e);
                reportFailure(mapped);
                throw mapped;
            }
            // On success the socket is unparked, and the session and socket are stored for
            // openShell and close.
            this.socketHolder.set(null);
            this.session = session2;
            this.socket = socket;
            return MapBuilder.of(new Pair("ok", true));
        } catch (Throwable thrown) {
            // sneakyThrow never returns; throwing its result only marks this path as ending.
            throw sneakyThrow(thrown);
        }
    }

    /** Connects once without logging in to read the server's host key and banner. */
    public final Map<String, Object> fetchHostKey(int port, int timeoutMs, String host) {
        try {
            // These values are stored for the later login.
            this.host = host;
            this.port = port;
            this.timeoutMillis = timeoutMs;
            // The deadline is in milliseconds on the monotonic clock, so the socket connect and
            // the handshake share one budget. For example, a 5000 ms timeout with a 1200 ms socket
            // connect leaves about 3800 ms for the handshake. A zero or negative timeout still
            // gives 1 ms.
            double deadline = (System.nanoTime() / 1000000.0d) + Math.max(timeoutMs, 1);
            Socket socket = SocketConnector.connectSocket(host, port, timeoutMs, this.socketHolder);
            // The repository starts with no pinned key; after the handshake the key is read from
            // its hostKey field.
            LazyHostKeyRepository repository = new LazyHostKeyRepository((Object) null);
            String serverVersion = "";
            Exception connectError;
            try {
                JSch jsch = new JSch();
                // The empty user name means no real login is intended; the captured key matters,
                // not the outcome of connect.
                Session session = createSession(jsch, "", socket, repository);
                double remaining = deadline - (System.nanoTime() / 1000000.0d);
                if (remaining <= 0.0d) {
                    throw new LanToolsException("timeout", "The SSH server did not answer in time");
                }
                this.socketHolder.set(socket);
                try {
                    // A connect failure here is expected once the key has been seen. The error is
                    // kept only for the case where no key was captured.
                    session.connect(Math.max(1, (int) remaining));
                    session.disconnect();
                    connectError = null;
                } catch (Exception e) {
                    connectError = e;
                }
                // The banner is read only when a key was captured.
                if ((byte[]) repository.hostKey != null) {
                    String version = session.getServerVersion();
                    if (version != null) {
                        serverVersion = version;
                    }
                }
            } finally {
                // The probe socket is always unparked and closed; login opens its own socket
                // later.
                this.socketHolder.set(null);
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            byte[] key = (byte[]) repository.hostKey;
            if (key == null) {
                Exception failure = connectError;
                // With no key captured, the error is chosen in this order: a local disconnect
                // becomes "closed", an existing LanToolsException is kept, a timeout becomes
                // "timeout", and anything else becomes a "handshake" failure that carries its
                // message or "no host key".
                if (this.socketHolder.closed) {
                    failure = new LanToolsException("closed", "Closed while connecting");
                } else if (!(failure instanceof LanToolsException)) {
                    if (failure != null && isTimeout(failure)) {
                        failure = new LanToolsException("timeout", "The SSH server did not answer in time");
                    } else {
                        failure = new LanToolsException("handshake", "SSH handshake failed: " + (failure != null ? getErrorMessage(failure) : "no host key"));
                    }
                }
                throw failure;
            }
            this.sessionId = key;
            String hostAlias = this.hostAlias;
            MessageDigest digestSession = MessageDigest.getInstance("SHA-256");
            // The SHA-256 of the whole key blob is Base64 encoded with flags 3 (NO_PADDING and
            // NO_WRAP), so the fingerprint has no trailing '=' and no line break.
            byte[] digest = digestSession.digest(key);
            // the key blob starts with the length-prefixed name of its algorithm
            String algo = "unknown";
            if (key.length >= 4) {
                // Big-endian 32-bit length; an ed25519 blob starts with the bytes 0,0,0,11, which
                // give algoLen 11 for the 11-byte name "ssh-ed25519".
                int algoLen = ((key[0] & 255) << 24) | ((key[1] & 255) << 16) | ((key[2] & 255) << 8) | (key[3] & 255);
                // A length outside 1 to 63, or one that runs past the blob, leaves the type as
                // "unknown".
                if (1 <= algoLen && algoLen < 64 && key.length >= 4 + algoLen) {
                    Charset charset = Charsets2.ASCII;
                    String algoName = new String(key, 4, algoLen, charset);
                    boolean allSafe = true;
                    int i = 0;
                    while (true) {
                        if (i >= algoName.length()) {
                            break;
                        }
                        char ch = algoName.charAt(i);
                        // Only printable ASCII from '!' to '~' is accepted, so a space or control
                        // character leaves the type as "unknown".
                        if ('!' <= ch && ch < 127) {
                            i++;
                        } else {
                            allSafe = false;
                            break;
                        }
                    }
                    if (allSafe) {
                        algo = algoName;
                    }
                }
            }
            Pair[] pairArr = {new Pair("sessionId", hostAlias), new Pair("hostKey", MapBuilders.mapOf(new Pair("type", algo), new Pair("sha256", "SHA256:" + Base64.encodeToString(digest, 3)))), new Pair("serverBanner", serverVersion)};
            return MapBuilders.mapOf(pairArr);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Needs a logged-in session and allows one shell per session. The failure paths go through
     * reportFailure, which closes the session.
     */
    public final void openShell(int cols, int rows, String term) {
        try {
            if (this.closed) {
                throw new LanToolsException("closed", "Session is closed");
            }
            Session session = this.session;
            if (session == null || !session.isConnected()) {
                throw new LanToolsException("auth", "Not logged in yet");
            }
            if (this.shellChannel != null) {
                throw new LanToolsException("error", "The shell is already open");
            }
            ChannelShell channel;
            try {
                Channel openChannel = session.openChannel("shell");
                channel = (ChannelShell) openChannel;
            } catch (Exception e2) {
                LanToolsException mapped2 = toSshError(e2);
                reportFailure(mapped2);
                throw mapped2;
            }
            // An empty term defaults to xterm-256color, columns and rows are clamped to at least
            // 1, and the pixel sizes are 0.
            channel.setPtyType(term.length() == 0 ? "xterm-256color" : term, Math.max(cols, 1), Math.max(rows, 1), 0, 0);
            ShellOutputStream shellOutputStream = new ShellOutputStream(1, this);
            // stdout and stderr share one stream. stdout closes it when the channel closes, while
            // stderr is set not to close it, so it is closed once.
            channel.setOutputStream(shellOutputStream, false);
            channel.setExtOutputStream(shellOutputStream, true);
            // The input stream to the shell is fetched now but published as shellOutput only after
            // connect succeeds.
            OutputStream output = channel.getOutputStream();
            // Set before connecting, so a concurrent second openShell is refused while this one is
            // still connecting.
            this.shellChannel = channel;
            // The logged-in socket is parked so disconnect can abort a blocked channel connect.
            this.socketHolder.set(this.socket);
            try {
                channel.connect(15000);
            } catch (Exception e) {
                this.socketHolder.set(null);
                LanToolsException mapped = toSshError(e);
                // Only generic errors get the prefix; "closed" and "timeout" keep their own
                // messages.
                if (Intrinsics2.areEqual(mapped.code, "error")) {
                    mapped = new LanToolsException("error", "The server refused a shell: " + mapped.message);
                }
                reportFailure(mapped);
                throw mapped;
            }
            this.socketHolder.set(null);
            this.shellOutput = output;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A failure after a local disconnect closes with reason "local" and the notify flag that
     * disconnect chose. Code "closed" becomes reason "remote", anything else becomes "error", and
     * both of those always notify.
     */
    public final void reportFailure(LanToolsException error) {
        if (this.socketHolder.closed) {
            close("local", null, this.notifyOnClose);
            return;
        }
        if (Intrinsics2.areEqual(error.code, "closed")) {
            close("remote", error.message, true);
        } else {
            close("error", error.message, true);
        }
    }

    /**
     * Only the first call takes effect, because of the closed flag. Session state is cleared
     * before any socket or session teardown.
     */
    public final void close(String reason, String message, boolean notify) {
        if (this.closed) {
            return;
        }
        this.closed = true;
        this.writer.setGraceful(notify && !Intrinsics2.areEqual(reason, "local"));
        WebSocketConnection listener = this.statusListener;
        if (listener != null) {
            if (Intrinsics2.areEqual(reason, "local")) {
                listener.shutdown();
            } else {
                listener.closeGracefully();
            }
        }
        boolean gracefulSocket = Intrinsics2.areEqual(reason, "local");
        Session oldSession = this.session;
        Socket oldSocket = this.socket;
        this.session = null;
        this.socket = null;
        this.shellChannel = null;
        this.shellOutput = null;
        // When a local close has a session, a delayed task is scheduled with the old socket after
        // 1000 ms; otherwise the socket is closed right away.
        if (gracefulSocket && oldSession != null) {
            Timer2.schedule(1000L, new DispatchTask2(18, oldSocket));
        } else if (oldSocket != null) {
            try {
                oldSocket.close();
            } catch (Exception ignored) {
            }
        }
        // Errors while disconnecting the old session are ignored, so close always reaches the
        // callback.
        if (oldSession != null) {
            try {
                oldSession.disconnect();
            } catch (Exception ignored) {
            }
        }
        if (oldSocket != null) {
            try {
                oldSocket.close();
            } catch (Exception ignored) {
            }
        }
        // The callback runs last, after all state has been cleared.
        if (notify) {
            this.callback.invoke(this.hostAlias, reason, message);
        }
    }

    /**
     * Builds a JSch session that runs over the socket already connected, through
     * SocketFactoryAdapter, instead of opening its own, so the parked socket is the one that
     * disconnect can close. StrictHostKeyChecking set to yes leaves acceptance of the host key to
     * the given repository.
     */
    public final Session createSession(JSch jsch, String username, Socket socket, LazyHostKeyRepository repository) throws JSchException {
        Session s = jsch.getSession(username, this.host, this.port);
        s.setSocketFactory(new SocketFactoryAdapter(19, socket));
        s.setHostKeyRepository(repository);
        s.setConfig("StrictHostKeyChecking", "yes");
        s.setConfig("server_host_key", "ecdsa-sha2-nistp256,ecdsa-sha2-nistp384,ecdsa-sha2-nistp521,ssh-ed25519,rsa-sha2-512,rsa-sha2-256,ssh-rsa,ssh-dss");
        // Each algorithm list goes through FileIoHelper.getOrDefault under its config name, with
        // the list shown here as the fallback.
        s.setConfig("kex", FileIoHelper.getOrDefault("kex", "ecdh-sha2-nistp256,ecdh-sha2-nistp384,ecdh-sha2-nistp521,diffie-hellman-group-exchange-sha256,diffie-hellman-group16-sha512,diffie-hellman-group14-sha256,diffie-hellman-group14-sha1,diffie-hellman-group-exchange-sha1,diffie-hellman-group1-sha1"));
        s.setConfig("cipher.s2c", FileIoHelper.getOrDefault("cipher.s2c", "aes128-gcm@openssh.com,aes256-gcm@openssh.com,aes128-ctr,aes192-ctr,aes256-ctr,aes128-cbc,aes192-cbc,aes256-cbc,3des-cbc"));
        s.setConfig("cipher.c2s", FileIoHelper.getOrDefault("cipher.c2s", "aes128-gcm@openssh.com,aes256-gcm@openssh.com,aes128-ctr,aes192-ctr,aes256-ctr,aes128-cbc,aes192-cbc,aes256-cbc,3des-cbc"));
        s.setConfig("mac.s2c", FileIoHelper.getOrDefault("mac.s2c", "hmac-sha2-256,hmac-sha2-512,hmac-sha1,hmac-sha1-96"));
        s.setConfig("mac.c2s", FileIoHelper.getOrDefault("mac.c2s", "hmac-sha2-256,hmac-sha2-512,hmac-sha1,hmac-sha1-96"));
        s.setConfig("PubkeyAcceptedAlgorithms", FileIoHelper.getOrDefault("PubkeyAcceptedAlgorithms", "ssh-ed25519,ecdsa-sha2-nistp256,ecdsa-sha2-nistp384,ecdsa-sha2-nistp521,rsa-sha2-512,rsa-sha2-256,ssh-rsa"));
        // Daemon threads keep JSch's own threads from holding the process open.
        s.setDaemonThread(true);
        return s;
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens at run time and the throwable is thrown
        // exactly as passed in.
        throw (T) thrown;
    }
}
