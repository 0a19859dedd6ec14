/*
 * Two shared instances, created once at class load with index arguments 1 and 11.
 */
package unnamed;

public abstract class ConcurrencyDefaults {
   public static final IndexedFunction INDEXED_FUNCTION = new IndexedFunction(1);
   public static final IndexedProvider INDEXED_PROVIDER = new IndexedProvider(11);
}
