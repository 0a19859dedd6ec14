/*
 * Appends one timestamped line per event to the autofill log file and keeps only the newest KEEP
 * lines. record and warn go through log, which rereads the whole file, appends the line and
 * rewrites the file while holding the INSTANCE lock.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * The autofill log (filesDir/autofill/autofill_log.txt) that the app shows: one line per event,
 * the newest 200 kept. Source "app" is the app, "ext" the autofill service and its screens.
 */
public final class AutofillLog {
    public static final AutofillLog INSTANCE = new AutofillLog();
    /**
     * LOCK is the same object as INSTANCE, so synchronizing on either one excludes log.
     */
    public static final AutofillLog LOCK = INSTANCE;
    static final int KEEP = 200;

    private AutofillLog() {
    }

    public static void log(Context context, String message, String source) {
        String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date())
                + " [" + source + "] " + message.replace('\n', ' ');
        synchronized (INSTANCE) {
            try {
                File file = VaultFiles.file(context, "autofill_log.txt");
                List<String> lines = file.exists() ? new ArrayList<>(FilesKt.readLines(file, Charsets.UTF_8)) : new ArrayList<>();
                lines.add(line);
                // With 200 lines already stored, adding one gives 201, and subList(1, 201) keeps
                // the newest 200.
                List<String> kept = lines.subList(Math.max(0, lines.size() - KEEP), lines.size());
                FilesKt.writeText(file, String.join("\n", kept) + "\n", Charsets.UTF_8);
            } catch (Exception e) {
                // A failed write reaches only the system log; callers never see the error.
                android.util.Log.w("ExampleAutofill", "log write failed: " + e.getMessage());
            }
        }
    }

    public static void record(Context context, String message, String source) {
        log(context, message, source);
    }

    public static void warn(Context context, String message, String source) {
        log(context, message, source);
    }
}
