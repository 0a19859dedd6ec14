/*
 * Playback item for a URI source that keeps its range only when the given length is positive and
 * otherwise reports a fallback error source, so exactly one of the range and the fallback source
 * is non-null.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class UriPlaybackItem extends BasePlaybackItem {
   public final PlaybackRange range;
   public final ErrorSource fallbackSource;

   public UriPlaybackItem(ItemContext ctx, SourceList sources, RangeInfo range, ArrayList structure, List tracks, List audio) {
      super(ctx, sources, range, structure, tracks, audio);
      // Requires at least one source entry, and only the first one is read.
      SourceEntry first = (SourceEntry) sources.get(0);
      Uri.parse(first.uri);
      long totalSize = range.length;
      this.range = totalSize > 0L ? new PlaybackRange(range.start, totalSize, null) : null;
      this.fallbackSource = this.range == null ? new ErrorSource(29, new PlaybackRange(0L, -1L, null)) : null;
   }

   @Override
   public final String getLabel() {
      return null;
   }

   @Override
   public final PlaybackSource getSource() {
      return this.fallbackSource;
   }

   @Override
   public final PlaybackRange getRange() {
      return this.range;
   }
}
