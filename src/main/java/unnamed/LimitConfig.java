/*
 * Value holder for a limit and two flags; DEFAULT is an unlimited Integer.MAX_VALUE limit with
 * both flags set.
 */
package unnamed;

public final class LimitConfig {
  public int limit;
  public boolean enabled;
  public boolean active;
  public static final LimitConfig DEFAULT;

  static {
    LimitConfig limitConfig = new LimitConfig();
    limitConfig.limit = Integer.MAX_VALUE;
    limitConfig.enabled = true;
    limitConfig.active = true;
    DEFAULT = limitConfig;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof LimitConfig) {
      LimitConfig other = (LimitConfig) obj;
      return limit == other.limit && enabled == other.enabled && active == other.active;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each flag toggles its own high bit on top of limit, so equal configs hash alike; for
    // example, DEFAULT hashes to 0x7FFFFFFF ^ 0xC00000 = 0x7F3FFFFF.
    return limit ^
        (enabled ? 0x400000 : 0) ^
        (active ? 0x800000 : 0);
  }
}
