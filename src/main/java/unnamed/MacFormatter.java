package unnamed;

import java.util.Locale;

/** Bluetooth addresses as the app shows and compares them: upper case, colon separated. */
public final class MacFormatter {
    private MacFormatter() {
    }

    /**
     * "dd330a111501", "dd-33-0a-11-15-01" and " DD:33:0A:11:15:01 " all give "DD:33:0A:11:15:01". A
     * string that is not twelve hex digits is only trimmed and upper-cased.
     */
    public static String normalize(String mac) {
        String trimmed = mac.trim().toUpperCase(Locale.ROOT);
        String hex = trimmed.replaceAll("[:\\-. ]", "");
        if (!hex.matches("[0-9A-F]{12}")) {
            return trimmed;
        }
        StringBuilder out = new StringBuilder(17);
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                out.append(':');
            }
            out.append(hex, i, i + 2);
        }
        return out.toString();
    }

    public static String format(String mac) {
        return normalize(mac);
    }
}
