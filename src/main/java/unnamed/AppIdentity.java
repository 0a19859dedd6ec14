package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;

/** Who asks for a login: a web site (by host) or an app (by package name). */
public final class AppIdentity {
    public final boolean web;
    public final String value;

    public AppIdentity(boolean web, String value) {
        this.web = web;
        this.value = value;
    }

    public static List forWeb(String scheme, String domain) {
        String host = UriHosts.host(domain);
        return host == null ? Collections.emptyList() : Collections.singletonList(new AppIdentity(true, host));
    }

    public static List forPackage(String packageName) {
        return Collections.singletonList(new AppIdentity(false, packageName));
    }

    /**
     * The registrable domain of a host under the public suffix list ("login.bank.co.uk" gives
     * "bank.co.uk"); the host itself where there is none.
     */
    public static String baseDomain(String host) {
        HttpUrl url = HttpUrl.parse("https://" + host);
        String domain = url == null ? null : url.topPrivateDomain();
        return domain == null ? host : domain;
    }

    public static final class UriHosts {
        /** The lower-case host of a URL or bare domain, without "www."; null when there is none. */
        public static String host(String url) {
            if (url == null) {
                return null;
            }
            String rest = url.trim();
            int scheme = rest.indexOf("://");
            if (scheme >= 0) {
                rest = rest.substring(scheme + 3);
            }
            int end = rest.length();
            for (char c : new char[] {'/', '?', '#', ':'}) {
                int i = rest.indexOf(c);
                if (i >= 0 && i < end) {
                    end = i;
                }
            }
            rest = rest.substring(rest.lastIndexOf('@', end - 1) + 1, end).toLowerCase(Locale.ROOT);
            if (rest.startsWith("www.")) {
                rest = rest.substring(4);
            }
            return rest.isEmpty() ? null : rest;
        }
    }
}
