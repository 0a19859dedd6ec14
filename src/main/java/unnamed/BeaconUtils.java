package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** iBeacon UUIDs as text and bytes, and the rule that keeps one tag from being reported too often. */
public final class BeaconUtils {
    /** A tag heard again within this time (5 minutes) gives no new event. */
    public static final long HEARD_WINDOW_MS = 300_000L;

    private BeaconUtils() {
    }

    /** The 16 bytes of a UUID written with or without dashes, in either case; null if it is not one. */
    public static byte[] parseUuid(String text) {
        if (text == null) {
            return null;
        }
        String hex = text.trim().replace("-", "");
        if (hex.length() != 32) {
            return null;
        }
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /** The 16 bytes from offset as an upper-case UUID, 8-4-4-4-12. */
    public static String formatUuid(int offset, byte[] bytes) {
        StringBuilder out = new StringBuilder(36);
        for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                out.append('-');
            }
            out.append(String.format(Locale.ROOT, "%02X", bytes[offset + i] & 0xFF));
        }
        return out.toString();
    }

    /**
     * Records that the tag was heard at now. True when it is new, or was last reported at least
     * HEARD_WINDOW_MS ago; false when it was reported within the window (its time is then kept).
     * Entries older than the window are dropped so the stored map stays small.
     */
    public static boolean recordHeard(LinkedHashMap<String, Long> heard, UuidRecord record, long now) {
        Iterator<Map.Entry<String, Long>> it = heard.entrySet().iterator();
        while (it.hasNext()) {
            long at = it.next().getValue();
            // A time ahead of now (the clock was set back) is dropped as well.
            if (now - at >= HEARD_WINDOW_MS || at > now) {
                it.remove();
            }
        }
        String key = record.uuid + ":" + record.major + ":" + record.minor;
        if (heard.containsKey(key)) {
            return false;
        }
        heard.put(key, now);
        return true;
    }
}
