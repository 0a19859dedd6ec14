/*
 * Marks objects with a release hook and holds one ObjectPool shared by all implementers.
 */
package unnamed;

public interface Releasable {
    public static final ObjectPool POOL = new ObjectPool(7);

    void release();
}
