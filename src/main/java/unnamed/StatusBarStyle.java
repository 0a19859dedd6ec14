/*
 * Status bar style choices, declared in the ordinal order INHERIT, LIGHT, DARK.
 */
package unnamed;

public enum StatusBarStyle {
    INHERIT,
    LIGHT,
    DARK;
}
