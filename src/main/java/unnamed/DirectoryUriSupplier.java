/*
 * Returns the file URI of one of two app storage directories as a string ending in a slash,
 * choosing the directory by kind each time it is invoked.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

public final class DirectoryUriSupplier implements Invokable {

    public final int kind;
    public final StorageModule storage;

    public DirectoryUriSupplier(
        StorageModule storage,
        int kind) {
        this.kind = kind;
        this.storage = storage;
    }

    @Override
    public final Object invoke() {
        int i = kind;
        StorageModule storage = this.storage;
        switch (i) {
            case 0:
                File primaryDir = storage.getAppContext().getPrimaryDir();
                return Uri.fromFile(primaryDir) + "/";
            // Any kind other than 0 falls through to the secondary directory.
            default:
                File secondaryDir = storage.getAppContext().getSecondaryDir();
                return Uri.fromFile(secondaryDir) + "/";
        }
    }
}
