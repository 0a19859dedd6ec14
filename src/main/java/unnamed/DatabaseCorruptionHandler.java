/*
 * Responds to SQLite corruption reports by deleting the affected database files. It reuses the
 * DatabaseWrapper cached in holder, or caches a new one when the cached one wraps a different
 * database, then logs the report. A closed database has only its own path deleted. An open one
 * first has its attached databases listed and is closed, and then each attached file is deleted,
 * falling back to the main path when the list could not be read.
 */
package unnamed;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.util.List;

public final class DatabaseCorruptionHandler implements DatabaseErrorHandler {
    public final DatabaseDeleter deleter;
    public final DatabaseHolder holder;

    public DatabaseCorruptionHandler(
            DatabaseDeleter deleter, DatabaseHolder holder) {
        this.deleter = deleter;
        this.holder = holder;
    }

    @Override
    public final void onCorruption(SQLiteDatabase dbObj) {
        int sharedState = OpenHelper.sharedState;
        // Fails fast with a NullPointerException when a null database is passed.
        dbObj.getClass();
        DatabaseHolder dbRef = this.holder;
        DatabaseWrapper wrapper = (DatabaseWrapper) dbRef.wrapper;
        // Replaces the cached wrapper when it is absent or wraps another database object.
        if (wrapper == null || !wrapper.database.equals(dbObj)) {
            wrapper = new DatabaseWrapper(dbObj);
            dbRef.wrapper = wrapper;
        }
        SQLiteDatabase db = wrapper.database;
        deleter.getClass();
        Log.e("SupportSQLite", "Corruption reported by sqlite on database: " + wrapper + ".path");
        boolean isOpen = db.isOpen();
        String path;
        if (!isOpen) {
            path = db.getPath();
            // Without a path there is no file to delete.
            if (path == null) {
                return;
            } else {
                DatabaseDeleter.delete(path);
                return;
            }
        } else {
            List<Pair<String, String>> attachedDbs = null;
            try {
                try {
                    // Listed before closing, since the list cannot be read from a closed database;
                    // a failure leaves it null.
                    attachedDbs = db.getAttachedDbs();
                } catch (SQLiteException ignored) {
                }

                try {
                    wrapper.close();
                } catch (IOException ignored) {
                }

                return;
            } finally {
                // Delete every attached database file, or the main file when none could be listed.
                if (attachedDbs != null) {
                    for (Pair p : attachedDbs) {
                        path = (String) p.second;
                        path.getClass();
                        DatabaseDeleter.delete(path);
                    }
                } else {
                    path = db.getPath();
                    if (path != null) {
                        DatabaseDeleter.delete(path);
                    }
                }
            }
        }
    }
}
