/*
 * Holds one shared static array of nine CodeEntry objects, built from the integers 0 to 8 in a
 * fixed, non-sequential order.
 */
package unnamed;

public abstract class CodeTable {
    public static final CodeEntry[] ENTRIES = {new CodeEntry(4), new CodeEntry(8), new CodeEntry(2), new CodeEntry(5), new CodeEntry(6), new CodeEntry(7), new CodeEntry(0), new CodeEntry(3), new CodeEntry(1)};
}
