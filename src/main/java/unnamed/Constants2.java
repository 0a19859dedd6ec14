/*
 * Holds a shared default Pool and triggers SharedInstance initialization on load.
 */
package unnamed;

public abstract class Constants2 {
    public static final Pool DEFAULT_POOL = new Pool(28);

    static {
        SharedInstance instance = SharedInstance.DEFAULT;
    }
}
