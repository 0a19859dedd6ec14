/*
 * Holds a non-empty, read-only copy of a capture stage list, so later changes to the caller's list
 * never reach mStages.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CaptureStageConfig {
    public final List mStages;

    public CaptureStageConfig(List list) {
        if (list != null && !list.isEmpty()) {
            this.mStages = Collections.unmodifiableList(new ArrayList(list));
        } else {
            // A null or empty list is rejected; the following throw stops construction even if
            // this call returns normally.
            ErrorUtil.fail("Cannot set an empty CaptureStage list.");
            throw null;
        }
    }
}
