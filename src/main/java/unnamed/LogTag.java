package unnamed;

/**
 * A log tag with an optional message prefix.
 */
public final class LogTag {
    /** Prefix prepended to messages, or null for none. */
    public final String prefix;
    /** Selects the {@link #toString()} format. */
    public final int kind;
    public final String name;

    public LogTag(String name, String prefix, int kind) {
        this.kind = kind;
        this.prefix = prefix;
        this.name = name;
    }

    public LogTag(String name, String constantValue) {
        // Names longer than 23 characters fail the check, so this constructor only accepts tags of
        // 23 characters or fewer.
        androidx.core.util.Preconditions.checkArgument(name.length() <= 23, "tag \"%s\" is longer than the %d character maximum", name, 23);
        this.kind = 1;
        this.name = name;
        // A null or empty constantValue is stored as null, so withPrefix returns messages
        // unchanged.
        this.prefix = constantValue != null && constantValue.length() > 0 ? constantValue : null;
    }

    /**
     * Returns the message with the {@link LogTag} prefix, if there is one.
     */
    public String withPrefix(String message) {
        String prefix = this.prefix;
        return prefix == null ? message : prefix.concat(message);
    }

    @Override
    public String toString() {
        String prefix = this.prefix;
        String name = this.name;
        // Kind 0 gives "name(prefix)", kind 2 gives "name, prefix", and kind 1 or any other value
        // falls back to Object.toString.
        switch (this.kind) {
            case 0:
                return name + "(" + prefix + ")";
            case 1:
            default:
                return super.toString();
            case 2:
                return name + ", " + prefix;
        }
    }
}
