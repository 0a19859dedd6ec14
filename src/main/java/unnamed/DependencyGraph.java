/*
 * Dependency-injection graph that keeps one cached provider for each id from 0 to 18, each built
 * from a SwitchProvider bound to the parent component and this graph. Ids 3, 7 and 9 go through
 * DelegatingProvider placeholders that exist before their real providers, so providers built
 * earlier can take them. The order of the constructor matters, because every SwitchProvider
 * captures this graph while its fields are still being assigned.
 */
package unnamed;

public final class DependencyGraph {
    /**
     * Parent component that is handed to every SwitchProvider along with this graph.
     */
    public final ParentComponent parent;
    public final ComponentModule module;
    public final ValueProvider providerOfId2;
    public final ValueProvider providerOfId1;
    public final ValueProvider providerOfId4;
    public final ValueProvider providerOfId8;
    public final DelegatingProvider delegateOfId3;
    public final DelegatingProvider delegateOfId7;
    public final DelegatingProvider delegateOfId9;
    public final ValueProvider providerOfId10;
    public final ValueProvider providerOfId11;
    public final ValueProvider providerOfId12;
    public final ValueProvider providerOfId6;
    public final ValueProvider providerOfId5;
    public final ValueProvider providerOfId14;
    public final ValueProvider providerOfId15;
    public final ValueProvider providerOfId13;
    public final ValueProvider providerOfId16;
    public final ValueProvider providerOfId18;
    public final ValueProvider providerOfId17;
    public final ValueProvider providerOfId0;

    public DependencyGraph(ParentComponent parent, ComponentModule module) {
        this.parent = parent;
        this.module = module;
        // Each SwitchProvider gets its id, which selects what it supplies, and the same value 8.
        // CachedProviders.of wraps it, and the result is kept in the final field for that id.
        providerOfId2 = CachedProviders.of(new SwitchProvider(parent, this, 2, 8));
        providerOfId1 = CachedProviders.of(new SwitchProvider(parent, this, 1, 8));
        providerOfId4 = CachedProviders.of(new SwitchProvider(parent, this, 4, 8));
        providerOfId8 = CachedProviders.of(new SwitchProvider(parent, this, 8, 8));
        // delegates are created first and wired later to break dependency cycles
        delegateOfId3 = new DelegatingProvider();
        delegateOfId7 = new DelegatingProvider();
        delegateOfId9 = new DelegatingProvider();
        providerOfId10 = CachedProviders.of(new SwitchProvider(parent, this, 10, 8));
        // Delegates are wired in the order 9, 7, then 3. The placeholder objects themselves never
        // change, so anything that already holds a placeholder sees the provider set here.
        DelegatingProvider.setDelegate(delegateOfId9, CachedProviders.of(new SwitchProvider(parent, this, 9, 8)));
        DelegatingProvider.setDelegate(delegateOfId7, CachedProviders.of(new SwitchProvider(parent, this, 7, 8)));
        providerOfId11 = CachedProviders.of(new SwitchProvider(parent, this, 11, 8));
        providerOfId12 = CachedProviders.of(new SwitchProvider(parent, this, 12, 8));
        providerOfId6 = CachedProviders.of(new SwitchProvider(parent, this, 6, 8));
        providerOfId5 = CachedProviders.of(new SwitchProvider(parent, this, 5, 8));
        DelegatingProvider.setDelegate(delegateOfId3, CachedProviders.of(new SwitchProvider(parent, this, 3, 8)));
        providerOfId14 = CachedProviders.of(new SwitchProvider(parent, this, 14, 8));
        providerOfId15 = CachedProviders.of(new SwitchProvider(parent, this, 15, 8));
        providerOfId13 = CachedProviders.of(new SwitchProvider(parent, this, 13, 8));
        providerOfId16 = CachedProviders.of(new SwitchProvider(parent, this, 16, 8));
        providerOfId18 = CachedProviders.of(new SwitchProvider(parent, this, 18, 8));
        providerOfId17 = CachedProviders.of(new SwitchProvider(parent, this, 17, 8));
        // Id 0 is created last, after every other provider and delegate has been assigned.
        providerOfId0 = CachedProviders.of(new SwitchProvider(parent, this, 0, 8));
    }
}
