/*
 * Pairs a held value with a test that decides whether a given object matches.
 */
package unnamed;

public interface Matcher2 {
    Object getValue();

    boolean matches(Object value);
}
