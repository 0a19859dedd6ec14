/*
 * Wraps another data source, passing every call through while adding up the bytes that read
 * returns. open also records the requested URI; once the upstream open returns or throws, it
 * stores the URI and response headers that upstream then reports.
 */
package unnamed;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class CountingDataSource implements DataSourceFactory {
    /**
     * Running total across all reads on this instance; open does not reset it.
     */
    public long bytesRead;
    public final DataSourceFactory upstream;
    public Uri uri;
    public Map responseHeaders;

    public CountingDataSource(DataSourceFactory upstream) {
        Objects.requireNonNull(upstream);
        this.upstream = upstream;
        this.uri = Uri.EMPTY;
        this.responseHeaders = Collections.emptyMap();
    }

    @Override
    public final Map getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public final void addTransferListener(TransferListener listener) {
        Objects.requireNonNull(listener);
        this.upstream.addTransferListener(listener);
    }

    @Override
    public final void close() {
        this.upstream.close();
    }

    @Override
    public final Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public final long open(DataSpec dataSpec) throws UnsupportedEncodingException, DataSourceException, StreamOpenException, HttpDataException {
        DataSourceFactory upstream = this.upstream;
        this.uri = dataSpec.uri;
        this.responseHeaders = Collections.emptyMap();
        try {
            return upstream.open(dataSpec);
        } finally {
            Uri currentUri = upstream.getUri();
            if (currentUri != null) {
                this.uri = currentUri;
            }
            this.responseHeaders = upstream.getResponseHeaders();
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        int read;
        read = this.upstream.read(buffer, offset, length);
        // -1 marks end of input and is not added: reads of 100, then 50, then -1 leave bytesRead
        // at 150.
        if (read != -1) {
            this.bytesRead = this.bytesRead + read;
        }
        return read;
    }
}
