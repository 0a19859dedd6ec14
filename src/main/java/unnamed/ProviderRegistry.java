/*
 * Holds five statically built ViewHelper caches, one per CacheLoader constant; resolve consults
 * only the primary cache and casts what it finds to CachedClass.
 */
package unnamed;

public abstract class ProviderRegistry {

    public static final ViewHelper primaryCache =
            new ViewHelper(CacheLoader.PRIMARY);

    public static final ViewHelper secondaryCache =
            new ViewHelper(CacheLoader.SECONDARY);

    public static final ViewHelper tertiaryCache =
            new ViewHelper(CacheLoader.TERTIARY);

    public static final ViewHelper quaternaryCache =
            new ViewHelper(CacheLoader.QUATERNARY);

    public static final ViewHelper quinaryCache =
            new ViewHelper(CacheLoader.QUINARY);

    /**
     * Resolves the cached entry for a class.
     *
     * @param type the class.
     * @return the cached entry.
     */
    public static final CachedClass resolve(Class type) {
        Object resolvedVersion = primaryCache.lookup(type);
        // The cast throws ClassCastException if the primary cache holds some other type for this
        // class.
        return (CachedClass) resolvedVersion;
    }
}
