/*
 * Immutable value describing how the reload screen looks: background colour, optional image with
 * resize mode and full-screen flag, fade and spinner. equals, hashCode and toString all cover the
 * same six fields.
 */
package unnamed;

import expo.modules.updates.reloadscreen.ImageResizeMode;
import expo.modules.updates.reloadscreen.ReloadScreenImageSource;

public final class ReloadScreenConfiguration {
    public final int backgroundColor;

    /**
     * May be null; equals and hashCode both handle a null image. imageResizeMode and spinner are
     * dereferenced unconditionally, so they must be non-null.
     */
    public final ReloadScreenImageSource image;

    public final boolean imageFullScreen;

    public final boolean fade;

    public final ImageResizeMode imageResizeMode;

    public final y58 spinner;

    public ReloadScreenConfiguration(int backgroundColor, ReloadScreenImageSource image, ImageResizeMode imageResizeMode, boolean imageFullScreen, boolean fade, y58 spinner) {
        this.backgroundColor = backgroundColor;
        this.image = image;
        this.imageResizeMode = imageResizeMode;
        this.imageFullScreen = imageFullScreen;
        this.fade = fade;
        this.spinner = spinner;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReloadScreenConfiguration otherConfiguration)) {
            return false;
        }
        // image is compared through ErrorHelper.areEqual and imageResizeMode by reference, while
        // spinner uses its own equals.
        return this.backgroundColor == otherConfiguration.backgroundColor && ErrorHelper.areEqual(this.image, otherConfiguration.image) && this.imageResizeMode == otherConfiguration.imageResizeMode && this.imageFullScreen == otherConfiguration.imageFullScreen && this.fade == otherConfiguration.fade && this.spinner.equals(otherConfiguration.spinner);
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.backgroundColor);
        int imageHash = this.image == null ? 0 : this.image.hashCode();
        int resizeHash = this.imageResizeMode.hashCode();
        // With backgroundColor 0, a null image and a resize-mode hash r, this gives ((0 * 31 + 0)
        // * 31 + r) * 31 = 31r before the two flags are folded in.
        int hash = ((result * 31 + imageHash) * 31 + resizeHash) * 31;
        int hash1 = SimpleFormat.combineHash(hash, 31, this.imageFullScreen);
        int hash2 = SimpleFormat.combineHash(hash1, 31, this.fade);
        // The spinner's hash is added last with no further multiply by 31.
        return this.spinner.hashCode() + hash2;
    }

    @Override
    public String toString() {
        return "ReloadScreenConfiguration(backgroundColor=" + this.backgroundColor + ", image=" + this.image + ", imageResizeMode=" + this.imageResizeMode + ", imageFullScreen=" + this.imageFullScreen + ", fade=" + this.fade + ", spinner=" + this.spinner + ")";
    }
}
