/*
 * Shared static instances plus two small helpers: a null-tolerant equality test and a wrapper
 * built from an object's simple class name.
 */
package unnamed;

public abstract class ObjectUtils {
    public static final SizeSpec sizeOne = new SizeSpec(1);
    public static final EmptyCache emptyCache = new EmptyCache();

    /**
     * Two nulls give true; a null first with a non-null second gives false without calling equals.
     */
    public static boolean equalsNullable(Object first, Object second) {
        return first == second || (first != null && first.equals(second));
    }

    public static MultiRoleHandler classNameInfo(Object obj) {
        String simpleName = obj.getClass().getSimpleName();
        return new MultiRoleHandler(simpleName, 7);
    }
}
