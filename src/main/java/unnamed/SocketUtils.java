/*
 * Helpers for opening TCP connections and for IPv4 addresses. connect checks the port and host and
 * resolves every address, then tries IPv4 before IPv6 under one shared deadline. It checks the
 * ConnectAttempt's closed flag between steps and registers the socket in progress with it.
 * Failures are thrown as LanToolsException with a category of "refused", "timeout", "unreachable",
 * "error" or "closed". Connect failures get their category from classifyError, which, like
 * describeError, looks first for an ErrnoException through findErrno. The IPv4 helpers hold an
 * address as a 32-bit int, with the first octet in the top byte.
 */
package unnamed;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class SocketUtils {

    /**
     * An errno takes priority over the exception type, and the type takes priority over message
     * text. A ConnectException whose message says "timed out" is classed "timeout"; one whose
     * message matches nothing falls through to "refused".
     */
    public static String classifyError(Exception exc) {
        Integer errno = findErrno(exc);
        if (errno != null) {
            int code = errno.intValue();
            if (code == OsConstants.ECONNREFUSED || code == OsConstants.ECONNRESET) {
                return "refused";
            }
            if (code == OsConstants.ETIMEDOUT) {
                return "timeout";
            }
            // The listed codes and 112 map to "unreachable". Any other errno gives "error" without
            // looking at the type or message.
            return (code == OsConstants.EHOSTUNREACH || code == OsConstants.ENETUNREACH || code == 112 || code == OsConstants.ENETDOWN || code == OsConstants.EADDRNOTAVAIL) ? "unreachable" : "error";
        }
        if (exc instanceof SocketTimeoutException) {
            return "timeout";
        }
        if (exc instanceof NoRouteToHostException) {
            return "unreachable";
        }
        if (exc instanceof PortUnreachableException) {
            return "refused";
        }
        if (exc instanceof UnknownHostException) {
            return "unreachable";
        }
        String message = exc.getMessage();
        // A null message counts as empty, which leaves only the ConnectException test able to
        // avoid "error".
        String lowerCase = (message == null ? "" : message).toLowerCase(Locale.ROOT);
        lowerCase.getClass();
        return (StringUtils.contains(lowerCase, "refused", false) || StringUtils.contains(lowerCase, "reset", false)) ? "refused" : (StringUtils.contains(lowerCase, "timed out", false) || StringUtils.contains(lowerCase, "timeout", false)) ? "timeout" : (StringUtils.contains(lowerCase, "unreachable", false) || StringUtils.contains(lowerCase, "no route", false) || StringUtils.contains(lowerCase, "host is down", false) || StringUtils.contains(lowerCase, "network is down", false) || StringUtils.contains(lowerCase, "not available", false)) ? "unreachable" : exc instanceof ConnectException ? "refused" : "error";
    }

    /**
     * i is the port and i2 the overall timeout in milliseconds. The result is a connected socket
     * with TCP_NODELAY set; otherwise the call throws.
     */
    public static Socket connect(String str, int i, int i2, ConnectAttempt attempt) {
        try {
            str.getClass();
            attempt.getClass();
            // The port must lie in 1..65535, so 0 or 65536 fails with category "error".
            if (1 > i || i >= 65536) {
                throw new LanToolsException("error", StringConcat.withPrefix(i, "Bad port "));
            }
            String string = StringUtils.trim(str).toString();
            if (string.length() == 0) {
                throw new LanToolsException("unreachable", "No host");
            }
            // The deadline is in fractional milliseconds from nanoTime, and a timeout below 1
            // becomes 1. With i2 = 0, the deadline falls 1 ms from now.
            double deadline = System.nanoTime() / 1E06 + Math.max(i2, 1);
            List addresses;
            try {
                // Name resolution is not cut short by the deadline, but the time it takes still
                // counts against it.
                InetAddress[] allByName = InetAddress.getAllByName(string);
                allByName.getClass();
                addresses = ArrayUtils.toList(allByName);
            } catch (UnknownHostException e) {
                String message = e.getMessage();
                throw new LanToolsException("unreachable", Integers.concat("Cannot resolve ", string, ": ", message == null ? "unknown host" : message));
            } catch (SecurityException e) {
                throw new LanToolsException("error", "No network permission");
            }
            Iterable iterable = (Iterable) addresses;
            ArrayList arrayList2 = new ArrayList();
            for (Object obj : iterable) {
                if (obj instanceof Inet4Address) {
                    arrayList2.add(obj);
                }
            }
            ArrayList arrayList3 = new ArrayList();
            for (Object obj2 : iterable) {
                if (obj2 instanceof Inet6Address) {
                    arrayList3.add(obj2);
                }
            }
            // IPv4 addresses are tried before IPv6 ones.
            ArrayList ordered = CollectionUtils.plus(arrayList2, arrayList3);
            // Starting with a "No address" error means a list with no IPv4 or IPv6 entries still
            // ends in a throw.
            LanToolsException lastError = new LanToolsException("unreachable", "No address for ".concat(string));
            for (InetAddress inetAddress : (ArrayList<InetAddress>) ordered) {
                if (attempt.closed) {
                    throw new LanToolsException("closed", "Closed while connecting");
                }
                // Each address gets only what remains of the shared budget. With 3000 ms in total
                // and 2200 ms spent on the first address, the next one gets 800 ms.
                double remaining = deadline - System.nanoTime() / 1E06;
                if (remaining <= 0.0d) {
                    throw new LanToolsException("timeout", "Timed out connecting to " + string + ":" + i);
                }
                Socket socket = new Socket();
                // The socket is handed to attempt for the length of the blocking connect and unset
                // right after it.
                attempt.setSocket(socket);
                IOException failure;
                try {
                    socket.connect(new InetSocketAddress(inetAddress, i), Math.max(1, (int) remaining));
                    socket.setTcpNoDelay(true);
                    attempt.setSocket(null);
                    // If closed was set while connecting, the fresh socket is closed and a
                    // "closed" failure takes its place.
                    if (!attempt.closed) {
                        return socket;
                    }
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                    failure = new LanToolsException("closed", "Closed while connecting");
                } catch (IOException e) {
                    failure = e;
                }
                // Every failure path ends here. The socket is closed, a second time in the closed
                // case, and errors from close are ignored.
                attempt.setSocket(null);
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
                if (attempt.closed) {
                    throw new LanToolsException("closed", "Closed while connecting");
                }
                String reason = classifyError(failure);
                // A timeout on any one address ends the whole call instead of moving on to the
                // next address.
                if (reason.equals("timeout")) {
                    throw new LanToolsException("timeout", "Timed out connecting to " + string + ":" + i);
                }
                // Any other failure is remembered and the next address is tried. If every address
                // fails, the last failure is thrown.
                lastError = new LanToolsException(reason, string + ":" + i + ": " + describeError(failure));
            }
            throw lastError;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Follows at most 8 links of the cause chain, so a cycle of causes cannot loop forever.
     */
    public static Integer findErrno(Throwable th) {
        for (int i = 0; th != null && i < 8; i++) {
            if (th instanceof ErrnoException) {
                return Integer.valueOf(((ErrnoException) th).errno);
            }
            th = th.getCause();
        }
        return null;
    }

    public static String formatIpv4(int i) {
        return ((i >>> 24) & 255) + "." + ((i >>> 16) & 255) + "." + ((i >>> 8) & 255) + "." + (i & 255);
    }

    public static boolean isPrivateAddress(int i) {
        int i2 = i >>> 24;
        int i3 = (i >>> 16) & 255;
        return i2 == 10 || (i2 == 172 && 16 <= i3 && i3 < 32) || ((i2 == 192 && i3 == 168) || ((i2 == 169 && i3 == 254) || (i2 == 100 && 64 <= i3 && i3 < 128)));
    }

    public static Integer parseIpv4(String str) {
        List parts = StringUtils.split(StringUtils.trim(str).toString(), new char[]{'.'});
        if (parts.size() != 4) {
            return null;
        }
        int value = 0;
        for (String part : (List<String>) parts) {
            if (part.length() == 0 || part.length() > 3) {
                return null;
            }
            for (int i = 0; i < part.length(); i++) {
                char charAt = part.charAt(i);
                // ':' is the character after '9', so this rejects anything outside '0'..'9'.
                if ('0' > charAt || charAt >= ':') {
                    return null;
                }
            }
            // Leading zeros such as "010" are rejected, but a lone "0" passes.
            if (part.length() > 1 && part.charAt(0) == '0') {
                return null;
            }
            int octet = Integer.parseInt(part);
            if (octet > 255) {
                return null;
            }
            value = (value << 8) | octet;
        }
        return Integer.valueOf(value);
    }

    /**
     * Prefers the errno's system text from Os.strerror, then a non-blank message, and falls back
     * to the exception's simple class name.
     */
    public static String describeError(Throwable th) {
        Integer errno = findErrno(th);
        if (errno != null) {
            String strerror = Os.strerror(errno.intValue());
            strerror.getClass();
            return strerror;
        }
        String message = th.getMessage();
        if (message != null) {
            if (StringUtils.isBlank(message)) {
                message = null;
            }
            if (message != null) {
                return message;
            }
        }
        return th.getClass().getSimpleName();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
