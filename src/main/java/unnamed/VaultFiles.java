package unnamed;

import android.content.Context;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/** The autofill files: filesDir/autofill/NAME, plain UTF-8 text. */
public final class VaultFiles {
    private VaultFiles() {
    }

    public static File file(Context context, String name) {
        File dir = new File(context.getFilesDir(), "autofill");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** The file's text; null when it is missing or can't be read. */
    public static String read(Context context, String name) {
        File file = file(context, name);
        try {
            return file.exists() ? FilesKt.readText(file, Charsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes through a temporary file and a rename, so a reader never sees half a file. */
    public static boolean write(Context context, String name, String text) {
        File file = file(context, name);
        File temp = new File(file.getParentFile(), name + ".tmp");
        try {
            FilesKt.writeText(temp, text, Charsets.UTF_8);
            return temp.renameTo(file);
        } catch (Exception e) {
            temp.delete();
            return false;
        }
    }
}
