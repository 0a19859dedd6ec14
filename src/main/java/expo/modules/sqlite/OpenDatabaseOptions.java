/*
 * Holds three boolean flags for opening a database as an immutable record, with equals, hashCode
 * and toString built from all three flags, and one codec instance created at class load.
 */
package expo.modules.sqlite;

import io.github.expo.modules.v2.records.Record;
import io.github.expo.modules.v2.records.RecordCodec;

import unnamed.LogHelper;
import unnamed.ValueFormatter;

public final class OpenDatabaseOptions implements Record {
    public final boolean enableChangeListener;

    public final boolean useNewConnection;

    public final boolean finalizeUnusedStatementsBeforeClosing;

    private static final RecordCodec<OpenDatabaseOptions> recordCodec$ExpoModulesV2 = new OpenDatabaseOptions$RecordCodec$ExpoModulesV2();

    public OpenDatabaseOptions(boolean enableChangeListener, boolean useNewConnection, boolean finalizeUnusedStatementsBeforeClosing) {
        super();
        this.enableChangeListener = enableChangeListener;
        this.useNewConnection = useNewConnection;
        this.finalizeUnusedStatementsBeforeClosing = finalizeUnusedStatementsBeforeClosing;
    }

    @Override
    public boolean equals(Object other) {
        // Empty branches drop through to the final return false, so the result is true only for
        // the same object or when all three flags match.
        if (this == other) {
            return true;
        } else if (!(other instanceof OpenDatabaseOptions)) {
        } else if (this.enableChangeListener != ((OpenDatabaseOptions) other).enableChangeListener) {
        } else if (this.useNewConnection != ((OpenDatabaseOptions) other).useNewConnection) {
        } else {
            if (this.finalizeUnusedStatementsBeforeClosing != ((OpenDatabaseOptions) other).finalizeUnusedStatementsBeforeClosing) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so enableChangeListener set to
        // true seeds 1231 * 31 = 38161. The helper folds in useNewConnection with multiplier 31,
        // and the hash of finalizeUnusedStatementsBeforeClosing (1231 or 1237) is added last.
        return Boolean.hashCode(this.finalizeUnusedStatementsBeforeClosing) + ValueFormatter.hashBoolInts(Boolean.hashCode(this.enableChangeListener) * 31, 31, this.useNewConnection);
    }

    @Override
    public String toString() {
        // The first two flags are appended here, and LogHelper.appendAndBuild receives the
        // builder, the third flag and the closing parenthesis.
        return LogHelper.appendAndBuild(new StringBuilder("OpenDatabaseOptions(enableChangeListener=").append(this.enableChangeListener)
                .append(", useNewConnection=").append(this.useNewConnection).append(", finalizeUnusedStatementsBeforeClosing="), this.finalizeUnusedStatementsBeforeClosing, ")");
    }
}
