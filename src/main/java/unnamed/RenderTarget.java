package unnamed;

import java.util.List;

/** Where a login is saved for: its label, domain (or package), url (or app uri), display name and identities. */
public final class RenderTarget {
    public final Object label;
    public final Object domain;
    public final Object url;
    public final Object displayName;
    public final List signatures;

    public RenderTarget(String label, String domain, String url, String displayName, List signatures) {
        this.label = label;
        this.domain = domain;
        this.url = url;
        this.displayName = displayName;
        this.signatures = signatures;
    }
}
