package unnamed;

/** One iBeacon as heard: its proximity UUID (canonical form), major and minor. */
public final class UuidRecord {
    public final String uuid;
    public final int major;
    public final int minor;

    public UuidRecord(String uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }
}
