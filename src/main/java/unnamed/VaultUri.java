/*
 * Value pair of a required URL and an optional match string, with data-class style equality,
 * hashing and string form.
 */
package unnamed;

public final class VaultUri {
    public final String url;
    public final String match;

    public VaultUri(String url, String match) {
        this.url = url;
        this.match = match;
    }

    @Override
    public final String toString() {
        return "VaultUri(url=" + this.url + ", match=" + this.match + ")";
    }

    @Override
    public final int hashCode() {
        // url must be non-null or hashCode and equals throw, while a null match adds 0, so equal
        // urls with null matches hash equally.
        return (this.url.hashCode() * 31) + (this.match == null ? 0 : this.match.hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof VaultUri) && this.url.equals(((VaultUri) obj).url) && java.util.Objects.equals(this.match, ((VaultUri) obj).match);
    }
}
