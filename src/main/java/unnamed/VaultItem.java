package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** One login of the vault: the names, the secret, the sites or apps it belongs to, a TOTP seed. */
public final class VaultItem {
    public final int id;
    public final String name;
    public final String title;
    public final String username;
    public final String password;
    public final String url;
    public final String totp;
    public final String partner;
    public final List uris;
    /** The host of the item's url ("" without one) and the app of its first androidapp:// uri. */
    public final String domain;
    public final String packageName;

    public VaultItem(int id, String name, String username, String password, String url, String totp, String partner, List uris) {
        this.id = id;
        this.name = name;
        this.title = name;
        this.username = username;
        this.password = password;
        this.url = url;
        this.totp = totp;
        this.partner = partner;
        this.uris = uris;
        // When UriHosts.host returns null, domain becomes "", which webDomain turns back into
        // null.
        String host = AppIdentity.UriHosts.host(url);
        this.domain = host != null ? host : "";
        String app = null;
        for (Object uri : uris) {
            if (app == null && ((VaultUri) uri).url.startsWith("androidapp://")) {
                app = ((VaultUri) uri).url.substring(13);
            }
        }
        this.packageName = app;
    }

    public String webDomain() {
        return domain.isEmpty() ? null : domain;
    }

    public boolean hasCode() {
        return hasTotp();
    }

    public boolean hasTotp() {
        return totp != null;
    }

    /** The closest fit of this item's url and uris to any of the identities; null when none fits. */
    public ItemMatch match(List identities) {
        // The item's own url joins the list as a uri with no match rule, which fit treats as
        // "domain".
        List<VaultUri> all = new ArrayList<>();
        if (url != null) {
            all.add(new VaultUri(url, null));
        }
        all.addAll(uris);
        ItemMatch best = null;
        for (Object o : identities) {
            AppIdentity identity = (AppIdentity) o;
            for (VaultUri uri : all) {
                ItemMatch m = fit(uri, identity);
                // A later fit replaces best only when compareTo puts it strictly before. On a tie,
                // the first one found in identity order, then uri order, stays.
                if (m != null && (best == null || m.compareTo(best) < 0)) {
                    best = m;
                }
            }
        }
        return best;
    }

    public ItemMatch matchFor(List identities) {
        return match(identities);
    }

    private static ItemMatch fit(VaultUri uri, AppIdentity identity) {
        // A null rule counts as "domain". "never" keeps the uri from fitting any identity.
        String kind = uri.match == null ? "domain" : uri.match.toLowerCase(Locale.ROOT);
        if (kind.equals("never")) {
            return null;
        }
        // An app uri fits only a non-web identity, and only when the package name matches exactly;
        // it can never give a DOMAIN fit.
        if (uri.url.startsWith("androidapp://")) {
            return !identity.web && uri.url.substring(13).equals(identity.value) ? new ItemMatch(ItemMatch.EXACT) : null;
        }
        String host = AppIdentity.UriHosts.host(uri.url);
        // A web uri fits only a web identity, and only if a host can be read from it.
        if (!identity.web || host == null) {
            return null;
        }
        if (host.equals(identity.value)) {
            return new ItemMatch(ItemMatch.EXACT);
        }
        // Different hosts that share AppIdentity.baseDomain fit as DOMAIN only under the "domain"
        // rule. Any other rule except "never" needs the exact host.
        boolean sameBase = AppIdentity.baseDomain(host).equals(AppIdentity.baseDomain(identity.value));
        return kind.equals("domain") && sameBase ? new ItemMatch(ItemMatch.DOMAIN) : null;
    }

    /** The current one-time code (RFC 6238) from the seed; null without a seed or on a bad one. */
    public String totpCode() {
        return totpCode(System.currentTimeMillis());
    }

    public String totpCode(long nowMillis) {
        if (totp == null) {
            return null;
        }
        String secret = totp;
        // These are the defaults for a bare seed; an otpauth URI may override each of them through
        // its query parameters.
        int digits = 6;
        int period = 30;
        String algorithm = "HmacSHA1";
        // In otpauth form the seed must come from a secret parameter; without one, secret stays
        // null and the method returns null. Keys are compared in lower case and values are
        // URL-decoded. A non-numeric digits or period value returns null.
        if (totp.startsWith("otpauth://")) {
            secret = null;
            int q = totp.indexOf('?');
            for (String pair : (q < 0 ? "" : totp.substring(q + 1)).split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq).toLowerCase(Locale.ROOT);
                String value = eq < 0 ? "" : android.net.Uri.decode(pair.substring(eq + 1));
                if (key.equals("secret")) {
                    secret = value;
                } else if (key.equals("digits")) {
                    try {
                        digits = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else if (key.equals("period")) {
                    try {
                        period = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else if (key.equals("algorithm")) {
                    // For example, algorithm=sha256 becomes "HmacSHA256". A name Mac.getInstance
                    // does not know throws and ends in the null below.
                    algorithm = "Hmac" + value.toUpperCase(Locale.ROOT);
                }
            }
        }
        byte[] key = secret == null ? null : base32(secret);
        if (key == null || key.length == 0) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            // The counter is the number of whole periods since the epoch, written as an 8-byte
            // big-endian long. At nowMillis 59000 with period 30 it is 59 / 30 = 1.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(nowMillis / 1000L / period).array());
            // The low 4 bits of the last hash byte pick an offset from 0 to 15. The four bytes
            // from there form a number whose top bit is masked off, so the value is never
            // negative.
            int offset = hash[hash.length - 1] & 0xf;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            // The number is reduced modulo 10^digits and left-padded with zeros, so a remainder of
            // 42 with 6 digits shows as "000042".
            String code = Integer.toString(binary % (int) Math.pow(10, digits));
            while (code.length() < digits) {
                code = "0" + code;
            }
            return code;
        } catch (Exception e) {
            return null;
        }
    }

    /** RFC 4648 base32, spaces, dashes and padding aside, any case; null on a foreign letter. */
    static byte[] base32(String text) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (char c : text.toUpperCase(Locale.ROOT).toCharArray()) {
            if (c == ' ' || c == '-' || c == '=') {
                continue;
            }
            int v = alphabet.indexOf(c);
            if (v < 0) {
                return null;
            }
            // Each letter adds 5 bits, and a byte is written from the top of the held bits as soon
            // as 8 or more are held. 8 letters give 40 bits, which is 5 bytes; fewer than 8 bits
            // left over at the end produce no byte.
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }
}
