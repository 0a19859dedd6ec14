/*
 * Predicate that decides whether an Entry passes, with a shared default FunctionDefinition built
 * with argument 16.
 */
package unnamed;

public interface ItemFilter {
    FunctionDefinition DEFAULT_FILTER = new FunctionDefinition(16);

    boolean apply(Entry entry);
}
