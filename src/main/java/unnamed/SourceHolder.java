/*
 * Holder implementation that only keeps one final Source reference.
 */
package unnamed;

public final class SourceHolder implements Holder {
    public final Source source;

    public SourceHolder(Source source) {
        this.source = source;
    }
}
