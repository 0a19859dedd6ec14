/*
 * Mutable holder for resources, a style source and five text style slots, with shared defaults for
 * the primary and secondary styles.
 */
package unnamed;

import android.content.res.Resources;

public final class TypographyConfig {
    public static final TextStyleSpec defaultPrimaryStyle = TextStyleSpec.PRIMARY;
    public static final TextStyleSpec defaultSecondaryStyle = TextStyleSpec.SECONDARY;
    public Resources resources;
    public FloatArrayKey styleSource;
    public TextStyleSpec primaryStyle;
    public TextStyleSpec secondaryStyle;
    public TextStyleSpec tertiaryStyle;
    public TextStyleSpec quaternaryStyle;
    public TextStyleSpec quinaryStyle;
}
