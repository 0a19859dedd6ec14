/*
 * An immutable holder of an integer level and an enabled flag, both set at construction.
 */
package unnamed;

public final class PolicyState {
   public final int level;
   public final boolean enabled;

   public PolicyState(int kind, int level, boolean enabled) {
      this.level = level;
      this.enabled = enabled;
   }
}
