/*
 * Loadable that reads dataSpec through a CountingDataSource and stores the parser's output in the
 * volatile result, which other threads can see once load returns. cancel does nothing.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Objects;

public final class DataLoadTask implements Loadable {
    public final CountingDataSource dataSource;
    public final DataSpec dataSpec;
    public final long id;
    public final Parser parser;
    public final int priority;
    public volatile Object result;

    public DataLoadTask(DataSourceFactory dataSourceFactory, DataSpec dataSpec, int i, Parser parser) {
        this.dataSource = new CountingDataSource(dataSourceFactory);
        this.dataSpec = dataSpec;
        this.priority = i;
        this.parser = parser;
        this.id = LoaderIds.nextId.getAndIncrement();
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void load() throws IOException {
        // Resets the byte counter so that each load counts only its own bytes.
        this.dataSource.bytesRead = 0L;
        DataSourceReader dataSourceReader = new DataSourceReader(this.dataSource, this.dataSpec);
        try {
            dataSourceReader.open();
            // The URI comes from the upstream source after open and must be non-null. The reader
            // is closed in finally even when open or parse throws.
            Uri uri = this.dataSource.upstream.getUri();
            Objects.requireNonNull(uri);
            this.result = this.parser.parse(uri, dataSourceReader);
        } finally {
            IoUtil.closeQuietly(dataSourceReader);
        }
    }
}
