/*
 * Collects StaticLayout options in mutable fields, with defaults set in the constructor, and build
 * passes them to StaticLayout.Builder. build writes the possibly ellipsized length back into
 * endIndex, a null text back into text as "", and the right-to-left single-line alignment back
 * into alignment, so those changes stay for later builds.
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;

public final class StaticLayoutBuilder {

    public Layout.Alignment alignment;

    public float spacingAdd;

    public boolean rtl;

    public CharSequence text;

    public TextUtils.TruncateAt ellipsize;

    public float spacingMult;

    public int hyphenationFrequency;

    public final int width;

    public final TextPaint paint;

    public boolean includePad;

    public int maxLines;

    /**
     * Starts as the full text length and is clamped in build to the length of the text actually
     * laid out.
     */
    public int endIndex;

    /**
     * When set, it must be a TextInputLayoutHolder, because build casts it to that type.
     */
    public LayoutConfigurer breakStrategyProvider;


    public StaticLayoutBuilder(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;
        // text must be non-null at construction because its length is read here, even though build
        // later tolerates a null text.
        this.endIndex = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.maxLines = Integer.MAX_VALUE;
        this.spacingAdd = 0.0F;
        this.spacingMult = 1.0F;
        // Only applied when maxLines is greater than 1.
        this.hyphenationFrequency = 1;
        this.includePad = true;
        this.ellipsize = null;
    }

    public final StaticLayout build() {
        if (this.text == null) {
            this.text = "";
        }
        // A negative width is clamped to 0 before ellipsizing and building.
        int max = Math.max(0, width);
        CharSequence s = this.text;
        if (this.maxLines == 1) {
            // A single-line layout is ellipsized here to the available width before the builder
            // sees it.
            s = TextUtils.ellipsize(s, this.paint, max, this.ellipsize);
        }
        // Ellipsizing can shorten the text; for example, 20 characters cut to 8 leaves endIndex 8
        // instead of 20, which keeps the builder's end within the text.
        this.endIndex = Math.min(s.length(), this.endIndex);
        if (this.rtl && this.maxLines == 1) {
            // A right-to-left single line is aligned to the opposite edge; multi-line text keeps
            // the configured alignment.
            this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        StaticLayout.Builder builderObtain =
                StaticLayout.Builder.obtain(s, 0, this.endIndex, this.paint, max);
        builderObtain.setAlignment(this.alignment);
        builderObtain.setIncludePad(this.includePad);
        builderObtain.setTextDirection(this.rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        TextUtils.TruncateAt truncateAt = this.ellipsize;
        if (truncateAt != null) {
            builderObtain.setEllipsize(truncateAt);
        }
        builderObtain.setMaxLines(this.maxLines);
        float f = this.spacingAdd;
        // Line spacing is set only when it differs from the defaults of 0 added and 1.0
        // multiplier.
        if (f != 0.0f || this.spacingMult != 1.0f) {
            builderObtain.setLineSpacing(f, this.spacingMult);
        }
        if (this.maxLines > 1) {
            builderObtain.setHyphenationFrequency(this.hyphenationFrequency);
        }
        LayoutConfigurer provider = this.breakStrategyProvider;
        if (provider != null) {
            TextInputLayout textInputLayout = (TextInputLayout) ((TextInputLayoutHolder) provider).layout;
            // The break strategy is copied from the J0 field of the holder's TextInputLayout.
            builderObtain.setBreakStrategy(textInputLayout.J0.getBreakStrategy());
        }
        return builderObtain.build();
    }
}
