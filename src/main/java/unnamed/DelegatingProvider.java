/*
 * Forwards both calls to a ProviderCore it creates itself; the String-keyed result comes back
 * wrapped in a ZoneWrapper, while the int-keyed result is returned unchanged.
 */
package unnamed;

public final class DelegatingProvider implements ZoneProvider
{
    public final ProviderCore backend;

    public DelegatingProvider() {
        this.backend = new ProviderCore();
    }

    @Override
    public final ZoneState a(final int n) {
        return this.backend.a(n);
    }

    @Override
    public final ZoneInstance b(final String s) throws ZoneLookupException {
        return new ZoneWrapper(this.backend.b(s));
    }
}
