package unnamed;

/** A mutable slot: the last text a watcher saw, or an outcome handed between threads. */
public final class ClosableHolder {
    public final int kind;
    public volatile Object value;
    public String lastText;

    public ClosableHolder(int kind) {
        this.kind = kind;
    }
}
