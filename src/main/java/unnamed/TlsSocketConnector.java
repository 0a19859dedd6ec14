/*
 * Upgrades an already connected socket to client-side TLS and returns the TLS socket paired with
 * the server certificate mapped by CertificateMapper. The SSLContext gets an optional client
 * certificate from the registry and a TrustManagerEntry built from registry.pairedFingerprint.
 * That TrustManagerEntry shares a HandshakeState, which the certificate fallback and the error
 * path read later. The time left before deadlineNanos bounds the handshake, and failures inside
 * the try surface as a CodedError tagged handshake, timeout, closed or untrusted.
 */
package unnamed;

import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Set;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import kotlin.Pair;

public abstract class TlsSocketConnector {

    public static Pair connectTls(Socket socket, String host, int port, long deadlineNanos, SocketRegistry registry, CancelCheck cancelCheck) {
        registry.getClass();
        String str = host + ":" + port;
        HandshakeState handshakeState = new HandshakeState();
        try {
            SSLContext sSLContext = SSLContext.getInstance("TLS");

            KeyManagerEntry[] keyManagerEntryArr = null;
            // A client certificate is offered only when both the certificate and the private key
            // are present; otherwise init gets null key managers.
            if (((X509Certificate) registry.certificate) != null && ((PrivateKey) registry.privateKey) != null) {
                KeyManagerEntry[] keyManagerEntryArr2 = {new KeyManagerEntry((X509Certificate) registry.certificate, (PrivateKey) registry.privateKey)};
                keyManagerEntryArr = keyManagerEntryArr2;
            }
            KeyManagerEntry[] keyManagerEntryArr3 = keyManagerEntryArr;
            String str2 = (String) registry.pairedFingerprint;
            sSLContext.init((KeyManager[]) keyManagerEntryArr3, (TrustManager[]) new TrustManagerEntry[]{new TrustManagerEntry(str2, handshakeState)}, new SecureRandom());

            SSLSocketFactory socketFactory = sSLContext.getSocketFactory();
            // The true argument makes closing the TLS socket also close the wrapped socket.
            Socket createSocket = socketFactory.createSocket(socket, host, port, true);
            createSocket.getClass();
            SSLSocket sSLSocket = (SSLSocket) createSocket;
            sSLSocket.setUseClientMode(true);

            // With a client certificate only TLSv1.2 is allowed, otherwise TLSv1.2 and TLSv1.3;
            // the list kept is the intersection with what the socket has enabled.
            Set g = (((X509Certificate) registry.certificate) != null ? TlsVersionSets.setOf("TLSv1.2") : ByteUtils.toSet(new String[]{"TLSv1.2", "TLSv1.3"}));
            String[] enabledProtocols = sSLSocket.getEnabledProtocols();
            enabledProtocols.getClass();
            ArrayList arrayList = new ArrayList();
            for (String str3 : enabledProtocols) {
                if (g.contains(str3)) {
                    arrayList.add(str3);
                }
            }
            if (arrayList.isEmpty()) {
                throw new CodedError("handshake", "TLS 1.2 is not available for " + str);
            }
            sSLSocket.setEnabledProtocols((String[]) arrayList.toArray(new String[0]));
            // The value is in milliseconds: a deadline 1.5 s ahead gives 1500, while one 0.5 ms
            // ahead truncates to 0 and fails as a timeout before any handshake.
            long nanoTime = (deadlineNanos - System.nanoTime()) / 1000000;
            if (nanoTime <= 0) {
                throw new CodedError("timeout", "Timed out connecting to " + str);
            }

            // setSoTimeout takes an int, so the value is capped at Integer.MAX_VALUE.
            if (nanoTime > 2147483647L) {
                nanoTime = 2147483647L;
            }
            int i2 = (int) nanoTime;
            if (i2 < 1) {
                i2 = 1;
            }
            // The read timeout on the wrapped socket bounds the handshake. It is reset to 0,
            // meaning no timeout, right afterwards, so later reads on the returned socket are not
            // cut off by the connect deadline.
            socket.setSoTimeout(i2);

            sSLSocket.startHandshake();
            socket.setSoTimeout(0);

            X509Certificate x509Certificate = null;
            try {
                Certificate[] peerCertificates2 = sSLSocket.getSession().getPeerCertificates();
                peerCertificates2.getClass();

                Object x = ByteUtils.firstOrNull(peerCertificates2);
                if (x instanceof X509Certificate) {
                    x509Certificate = (X509Certificate) x;
                }
            } catch (Exception unused) {
            }
            X509Certificate x509Certificate2 = x509Certificate;
            // If the session yields no X509 peer certificate, the one recorded in handshakeState
            // during the handshake is used instead.
            if (x509Certificate2 == null) {
                x509Certificate2 = handshakeState.serverCertificate;
                if (x509Certificate2 == null) {
                    throw new CodedError("handshake", str + " presented no certificate");
                }
            }
            return new Pair(sSLSocket, CertificateMapper.fromCertificate(x509Certificate2));
        } catch (CodedError e) {
            throw e;
        } catch (Exception e2) {
            // Cancellation is checked first, so a socket closed mid-handshake reports closed even
            // if the trust check also failed.
            if (((Boolean) cancelCheck.invoke()).booleanValue()) {
                throw new CodedError("closed", "Closed while connecting");
            } else if (handshakeState.untrusted) {
                throw new CodedError("untrusted", str + " presented a certificate other than the paired one");
            } else {
                Throwable th = e2;
                int i3 = 0;
                // Follows at most 8 causes looking for a SocketTimeoutException, so a timeout
                // wrapped by the TLS layer still reports as timeout.
                while (th != null && i3 < 8) {
                    if (th instanceof SocketTimeoutException) {
                        throw new CodedError("timeout", "Timed out connecting to ".concat(str));
                    }
                    th = th.getCause();
                    i3++;
                }
                // The detail is the message passed through StringSplitter.take with 200, or the
                // exception's simple class name when the message is null or blank.
                String message = e2.getMessage();
                if (message != null) {
                    String str4 = !StringSplitter.isBlank(message) ? message : null;
                    if (str4 != null) {
                        message = StringSplitter.take(200, str4);
                    } else {
                        message = e2.getClass().getSimpleName();
                    }
                } else {
                    message = e2.getClass().getSimpleName();
                }
                throw new CodedError("handshake", LogHelper.concat("TLS with ", str, " failed: ", message));
            }
        }
    }
}
