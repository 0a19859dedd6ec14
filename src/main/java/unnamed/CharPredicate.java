/*
 * Routes generic predicate calls to a character test by casting each argument to Character, and
 * negates by wrapping itself.
 */
package unnamed;

public abstract class CharPredicate extends AbstractPredicate
{
    @Override
    public final boolean apply(final Object o) {
        return this.c((Character)o);
    }

    @Override
    public AbstractPredicate d() {
        return new NegatedPredicate(this);
    }
}
