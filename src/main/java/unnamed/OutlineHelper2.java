/*
 * Forwards a Path to Outline.setPath, giving callers one static call to set a path-shaped view
 * outline.
 */
package unnamed;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlineHelper2 {
    public static void setOutlinePath(Outline outline, Path path) {
        outline.setPath(path);
    }
}
