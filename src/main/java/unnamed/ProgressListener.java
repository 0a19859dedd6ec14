package unnamed;

import kotlin.jvm.functions.Function2;

/** Told (done, total) as a print job goes on. */
public interface ProgressListener extends Function2 {
}
