/*
 * Holds the shared default theme colours and typography singletons as static constants.
 */
package unnamed;

public abstract class Defaults {
    public static final ThemeColors defaultFormat = ThemeColors.INSTANCE;
    public static final TypographyDefaults defaultLayout = TypographyDefaults.INSTANCE;
}
