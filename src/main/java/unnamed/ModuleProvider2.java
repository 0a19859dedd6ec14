/*
 * Creates an object for a Context and lists its dependencies.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ModuleProvider2 {
    List getDependencies();

    Object create(Context context);
}
