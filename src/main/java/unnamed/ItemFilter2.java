/*
 * Abstract test that decides whether a given Name matches.
 */
package unnamed;

public abstract class ItemFilter2 {
    public abstract boolean matches(Name name);
}
