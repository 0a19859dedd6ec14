/*
 * Value object pairing a path string with a directory flag; equality, hash and text all use both
 * fields.
 */
package unnamed;

public final class PendingMove {
    public final String path;
    public final boolean isDirectory;

    public PendingMove(String path, boolean isDirectory) {
        this.path = path;
        this.isDirectory = isDirectory;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PendingMove)) {
            return false;
        }
        PendingMove pendingMove = (PendingMove) obj;
        if (!java.util.Objects.equals(this.path, pendingMove.path)) {
            return false;
        }
        return this.isDirectory == pendingMove.isDirectory;
    }

    @Override
    public final int hashCode() {
        // Example: the path's hash times 31, plus 1231 for true or 1237 for false, as
        // Boolean.hashCode defines.
        return (this.path.hashCode() * 31) + Boolean.hashCode(this.isDirectory);
    }

    @Override
    public final String toString() {
        return "PendingMove(path=" + this.path + ", isDirectory=" + this.isDirectory + ")";
    }
}
