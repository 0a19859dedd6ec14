/*
 * Watches a path through Android's FileObserver with event mask 4034 and passes every reported
 * event code and path straight to the watcher.
 */
package unnamed;

import android.os.FileObserver;

import expo.modules.filesystem.FileSystemWatcher;

public final class FileSystemWatcherObserver extends FileObserver {
    public final FileSystemWatcher watcher;

    public FileSystemWatcherObserver(FileSystemWatcher watcher, String path) {
        super(path, 4034);
        this.watcher = watcher;
    }

    @Override
    public final void onEvent(int event, String path) {
        FileSystemWatcher.E1(this.watcher, event, path);
    }
}
