/*
 * Holds a fixed array of two attribute resource ids.
 */
package unnamed;

public abstract class AttrIds {
    public static final int[] ids = new int[]{
            2130969292,
            2130969758
    };
}
