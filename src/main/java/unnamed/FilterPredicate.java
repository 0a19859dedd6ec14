/*
 * Predicate selected by a kind code. Kinds 0 to 3 test that an entry key, a string, a binding key
 * or a binding value is non-null. Kinds 4 and 5 test whether any entry of a Section has non-empty
 * primary or secondary content, by means of kinds 6 and 7. Every code above 6 behaves as kind 7.
 */
package unnamed;

import java.util.Map;

public final class FilterPredicate implements Condition {
    public final int kind;

    public FilterPredicate(int i) {
        this.kind = i;
    }

    @Override // unnamed.Condition
    public final boolean apply(Object obj) {
        switch (kind) {
            case 0:
                return ((Map.Entry) obj).getKey() != null;
            case 1:
                return ((String) obj) != null;
            case 2:
                return ((Binding) obj).key != null;
            case 3:
                return ((Binding) obj).value != null;
            case 4:
                // A fresh nested predicate is created on every call.
                return CollectionChecks.anyMatch(((Section) obj).entries, new FilterPredicate(6));
            case 5:
                return CollectionChecks.anyMatch(((Section) obj).entries, new FilterPredicate(7));
            case 6:
                return !((SectionEntry) obj).content.primary.isEmpty();
            default:
                return !((SectionEntry) obj).content.secondary.isEmpty();
        }
    }
}
