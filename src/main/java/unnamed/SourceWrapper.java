/*
 * Exposes a SourceHandle as a SourceProvider; the handle is fixed at construction.
 */
package unnamed;

public final class SourceWrapper implements SourceProvider {
    public final SourceHandle source;

    public SourceWrapper(SourceHandle source) {
        this.source = source;
    }
}
