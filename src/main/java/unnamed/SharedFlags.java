/*
 * Static shared state: an enabled flag that starts true, an initialized flag, a listener and a
 * holder.
 */
package unnamed;

public abstract class SharedFlags {
    public static boolean enabled = true;
    public static boolean initialized;
    public static FlagListener listener;
    public static final SharedStateHolder state = new SharedStateHolder();
}
