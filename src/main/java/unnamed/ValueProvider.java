/*
 * Produces a value from a ValueSource on invoke: kind 0 returns the session settings' cached
 * value, or a fallback derived from those settings when it is null, and any other kind delegates
 * to ValueResolver with false.
 */
package unnamed;

public final class ValueProvider implements Invokable {
    public final int kind;
    public final ValueSource source;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Object object = this.source.session().settings().cached();
                if (object == null) {
                    Settings settings = this.source.session().settings();
                    object = Fallbacks.fallbackFor(settings, Defaults2.FALLBACK);
                }
                return object;
            }
            default: {
                return ValueResolver.resolve(this.source, false);
            }
        }
    }

    public ValueProvider(ValueSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }
}
