/*
 * Carries ICY stream metadata: a title, a url and the raw bytes. applyTo copies only a non-null
 * title into the MetadataBuilder and otherwise leaves the builder's title as it was.
 */
package unnamed;

import java.util.Arrays;

public final class IcyMetadata implements MetadataApplier {
    public final byte[] metadata;
    public final String title;
    public final String url;

    public IcyMetadata(String title, String url, byte[] metadata) {
        this.metadata = metadata;
        this.title = title;
        this.url = url;
    }

    @Override
    public final void applyTo(MetadataBuilder metadataBuilder) {
        String title = this.title;
        if (title != null) {
            metadataBuilder.title = title;
        }
    }

    /**
     * Equality and hashCode look only at the byte contents, so two instances with equal bytes but
     * different title or url are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || IcyMetadata.class != obj.getClass()) {
            return false;
        }
        return Arrays.equals(this.metadata, ((IcyMetadata) obj).metadata);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.metadata);
    }

    @Override
    public final String toString() {
        // Prints the byte count rather than the bytes themselves.
        StringBuilder concat = HashUtils.concat("ICY: title=\"", this.title, "\", url=\"", this.url, "\", rawMetadata.length=\"");
        concat.append(this.metadata.length);
        concat.append("\"");
        return concat.toString();
    }
}
