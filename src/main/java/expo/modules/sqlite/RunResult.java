/*
 * Holds a last-insert row id, a change count and a list of first-row values as an immutable
 * record, with equals, hashCode and toString built from those three fields.
 */
package expo.modules.sqlite;

import io.github.expo.modules.v2.records.Record;
import io.github.expo.modules.v2.records.RecordCodec;

import java.util.List;

import unnamed.RecordHelpers;
import unnamed.TypeUtils;

public final class RunResult implements Record {
    public final long lastInsertRowId;

    public final int changes;

    public final List firstRowValues;

    private static final RecordCodec<RunResult> recordCodec$ExpoModulesV2 = new RunResult$RecordCodec$ExpoModulesV2();

    /**
     * The parameters come in the order changes, then lastInsertRowId, which is the reverse of the
     * field order, so positional callers must pass the count first.
     */
    public RunResult(int changes, long lastInsertRowId, List firstRowValues) {
        super();
        this.lastInsertRowId = lastInsertRowId;
        this.changes = changes;
        this.firstRowValues = firstRowValues;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RunResult)) {
        } else if (this.lastInsertRowId != ((RunResult) other).lastInsertRowId) {
        } else if (this.changes != ((RunResult) other).changes) {
        } else {
            // The lists are compared with TypeUtils.areEqual, and the other two fields by value.
            if (!TypeUtils.areEqual(this.firstRowValues, ((RunResult) other).firstRowValues)) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Long.hashCode(lastInsertRowId) times 31 seeds the hash, so row id 5 gives 155. The
        // helper folds in changes, and the list's own hash is added last.
        return this.firstRowValues.hashCode() + RecordHelpers.addIntHash(this.changes, Long.hashCode(this.lastInsertRowId) * 31, 31);
    }

    @Override
    public String toString() {
        return "RunResult(lastInsertRowId=" + this.lastInsertRowId + ", changes=" + this.changes + ", firstRowValues=" + this.firstRowValues + ")";
    }
}
