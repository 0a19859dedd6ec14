// Stand-in for the physical KBeacon tags in radio range (no device here): each tag answers scans,
// connections, beeps and password changes as a tag does.
package devices;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The tags in range. Starts with two; the start command and tests may set others. */
public final class BeaconTags {
    /** One tag: what it advertises, its password, and what it was told to do. */
    public static final class Tag {
        public final String mac;
        public int rssi;
        public Integer batteryPercent;
        public Integer batteryMv;
        public String name;
        public String password;
        public String model = "B1";
        public String version = "5.2";
        public boolean canBeep = true;
        /** False: the tag is heard but does not answer a connection (the link times out). */
        public boolean answers = true;
        public int beeps;
        public int lastBeepType;
        public int lastBeepSeconds;

        public Tag(String mac, int rssi, Integer batteryPercent, Integer batteryMv, String name, String password) {
            this.mac = mac.toUpperCase(Locale.ROOT);
            this.rssi = rssi;
            this.batteryPercent = batteryPercent;
            this.batteryMv = batteryMv;
            this.name = name;
            this.password = password;
        }
    }

    private static final List<Tag> TAGS = new ArrayList<>();

    static {
        reset();
    }

    private BeaconTags() {
    }

    /** Back to the two tags every run starts with. */
    public static synchronized void reset() {
        TAGS.clear();
        TAGS.add(new Tag("DD:33:0A:11:15:01", -58, 87, 3010, "Keys", "0000000000000000"));
        TAGS.add(new Tag("DD:33:0A:11:15:02", -71, 42, 2780, "Wallet", "1234567890123456"));
    }

    public static synchronized void set(List<Tag> tags) {
        TAGS.clear();
        TAGS.addAll(tags);
    }

    public static synchronized List<Tag> inRange() {
        return new ArrayList<>(TAGS);
    }

    /** The tag with this address, or null when it is out of range. */
    public static synchronized Tag find(String mac) {
        for (Tag tag : TAGS) {
            if (tag.mac.equalsIgnoreCase(mac)) {
                return tag;
            }
        }
        return null;
    }
}
