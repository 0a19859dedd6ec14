/*
 * Holds one database change notification as an immutable record: database name, file path, table
 * name, row id and change type, with equals, hashCode and toString built from those five fields. A
 * single codec instance is created when the class loads and kept in a static field.
 */
package expo.modules.sqlite;

import io.github.expo.modules.v2.records.Record;
import io.github.expo.modules.v2.records.RecordCodec;

import unnamed.ChangeType;
import unnamed.HashUtils;
import unnamed.LogHelper;
import unnamed.RecordHelpers;
import unnamed.TypeUtils;

public final class DatabaseChangeEvent implements Record {
    public final String databaseName;

    public final String databaseFilePath;

    public final String tableName;

    public final long rowId;

    public final ChangeType typeId;

    private static final RecordCodec<DatabaseChangeEvent> recordCodec$ExpoModulesV2 = new DatabaseChangeEvent$RecordCodec$ExpoModulesV2();

    public DatabaseChangeEvent(String databaseName, String databaseFilePath, String tableName, long rowId, ChangeType typeId) {
        super();
        this.databaseName = databaseName;
        this.databaseFilePath = databaseFilePath;
        this.tableName = tableName;
        this.rowId = rowId;
        this.typeId = typeId;
    }

    @Override
    public boolean equals(Object other) {
        // Each empty branch falls through to the final return false, so the result is true only
        // for the same object or when all five fields match. The strings are compared with
        // TypeUtils.areEqual, rowId by value and typeId by reference.
        if (this == other) {
            return true;
        } else if (!(other instanceof DatabaseChangeEvent)) {
        } else if (!TypeUtils.areEqual(this.databaseName, ((DatabaseChangeEvent) other).databaseName)) {
        } else if (!TypeUtils.areEqual(this.databaseFilePath, ((DatabaseChangeEvent) other).databaseFilePath)) {
        } else if (!TypeUtils.areEqual(this.tableName, ((DatabaseChangeEvent) other).tableName)) {
        } else {
            if (this.rowId != ((DatabaseChangeEvent) other).rowId) {
            } else {
                if (this.typeId != ((DatabaseChangeEvent) other).typeId) {
                    return false;
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The hash starts from databaseName.hashCode() times 31. Helpers then fold in the file
        // path, the table name and rowId, each with multiplier 31, and typeId's hash is added
        // last.
        return this.typeId.hashCode() + LogHelper.addLongHash(HashUtils.addStringHash(HashUtils.addStringHash(this.databaseName.hashCode() * 31, 31, this.databaseFilePath), 31, this.tableName), 31, this.rowId);
    }

    @Override
    public String toString() {
        // Fields are printed in declaration order inside "DatabaseChangeEvent(...)", each as
        // name=value.
        return RecordHelpers.concatToBuilder("DatabaseChangeEvent(databaseName=", this.databaseName, ", databaseFilePath=", this.databaseFilePath, ", tableName=").append(this.tableName)
                .append(", rowId=").append(this.rowId).append(", typeId=").append(this.typeId).append(")").toString();
    }
}
