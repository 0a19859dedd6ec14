package unnamed;

import android.content.Context;

/**
 * Logins the save screen could not send to the server (filesDir/autofill/autofill_pending_saves.bin,
 * a JSON array) until the app takes them over.
 */
public final class PendingSaveQueue {
    public static final PendingSaveQueue INSTANCE = new PendingSaveQueue();
    static final String FILE = "autofill_pending_saves.bin";

    private PendingSaveQueue() {
    }

    /** The queue as JSON text; "[]" when there is none. */
    public synchronized String load(Context context) {
        String text = VaultFiles.read(context, FILE);
        return text == null || text.isEmpty() ? "[]" : text;
    }

    public synchronized void clear(Context context) {
        VaultFiles.file(context, FILE).delete();
    }
}
