/*
 * A TLS platform backed by the OpenJSSE provider. A static check records whether the provider
 * class can be loaded, and each instance creates one provider. That provider serves TLSv1.3
 * contexts and the default trust manager. Socket configuration does nothing beyond a null check on
 * the protocol list, and negotiatedProtocol returns null.
 */
package unnamed;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.openjsse.net.ssl.OpenJSSE;

public final class OpenJsseTlsProvider extends TlsPlatform {
    public static final boolean openJsseAvailable;
    public final Provider provider;

    static {
        boolean openjsseStatus = false;
        try {
            // With initialize set to false, the lookup tests only that the class is present and
            // does not run its static initializer; the lookup uses the class loader of
            // OpenJsseHelper.
            Class.forName("org.openjsse.net.ssl.OpenJSSE", false, OpenJsseHelper.class.getClassLoader());
            openjsseStatus = true;
        } catch (ClassNotFoundException e) {
            // OpenJSSE is not on the classpath
        }
        openJsseAvailable = openjsseStatus;
    }

    public OpenJsseTlsProvider() {
        this.provider = (Provider) (Object) new OpenJSSE();
    }

    @Override
    public final void configureSocket(SSLSocket sSLSocket, String str, List list) {
        // Only dereferences the list, so a null list throws NullPointerException.
        list.getClass();
    }

    @Override
    public final String negotiatedProtocol(SSLSocket sSLSocket) {
        return null;
    }

    @Override
    public final SSLContext newSslContext() throws NoSuchAlgorithmException {
        // Requests TLSv1.3 from this provider rather than from the platform default.
        SSLContext sSLContext = SSLContext.getInstance("TLSv1.3", this.provider);
        return sSLContext;
    }

    @Override
    public final X509TrustManager defaultTrustManager() {
        try {
        TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), this.provider);
        // A null KeyStore makes the factory fall back to its default trust material.
        instance.init((KeyStore) null);
        TrustManager[] trustManagers = instance.getTrustManagers();
        trustManagers.getClass();
        X509TrustManager trustManager;
        // Accepts exactly one X509TrustManager. Zero, several, or a different type leads to
        // failWithMessage with the array listed.
        if (trustManagers.length == 1 && (trustManagers[0] instanceof X509TrustManager)) {
            trustManager = (X509TrustManager) trustManagers[0];
        } else {
            String arrays;
            arrays = Arrays.toString(trustManagers);
            arrays.getClass();
            trustManager = null;
            UnsupportedOperations.failWithMessage("Unexpected default trust managers: ".concat(arrays));
        }
        return trustManager;
        } catch (Throwable th) {
            // Checked exceptions such as NoSuchAlgorithmException or KeyStoreException leave the
            // method unwrapped.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
