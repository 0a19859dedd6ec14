/*
 * Static helpers that each call one Android builder or factory method for editing metrics events,
 * media item info, loudness codec controllers and job info, passing their arguments straight
 * through. The operation helpers add fixed operation-type values to an EditingEndedEvent builder,
 * and setTransformerExporterName sets a fixed exporter name string.
 */
package unnamed;

import android.app.job.JobInfo;
import android.media.LoudnessCodecController;
import android.media.metrics.EditingEndedEvent;
import android.media.metrics.MediaItemInfo;

public abstract class EditingEventBuilders {
   /**
    * Each operation helper adds a different power of two (1, 2, 4, 8, 16, 32 or 128), so several
    * helpers can be called on one builder.
    */
   public static void addDemuxOperation(EditingEndedEvent.Builder builder) {
      builder.addOperationType(1L);
   }

   public static void addMuxOperation(EditingEndedEvent.Builder builder) {
      builder.addOperationType(2L);
   }

   public static void addEncodeOperation(EditingEndedEvent.Builder builder) {
      builder.addOperationType(4L);
   }

   public static void addDecodeOperation(EditingEndedEvent.Builder builder) {
      builder.addOperationType(8L);
   }

   public static void addSurfaceOperation(EditingEndedEvent.Builder builder) {
      builder.addOperationType(16L);
   }

   public static void addMetadataOperation(EditingEndedEvent.Builder builder) {
      builder.addOperationType(32L);
   }

   public static void addPassthroughOperation(EditingEndedEvent.Builder builder) {
      builder.addOperationType(128L);
   }

   public static void setFinalProgressPercent(EditingEndedEvent.Builder builder, float value) {
      builder.setFinalProgressPercent(value);
   }

   public static void setMuxerName(EditingEndedEvent.Builder builder, String name) {
      builder.setMuxerName(name);
   }

   /**
    * Unlike the other setters, this returns the builder so the call can be chained.
    */
   public static EditingEndedEvent.Builder setTransformerExporterName(EditingEndedEvent.Builder builder) {
      return builder.setExporterName("androidx.media3:media3-transformer:1.9.1");
   }

   public static MediaItemInfo.Builder newMediaItemInfoBuilder() {
      return new MediaItemInfo.Builder();
   }

   public static void setDurationMillis(MediaItemInfo.Builder builder, long value) {
      builder.setDurationMillis(value);
   }

   public static void setVideoSampleCount(MediaItemInfo.Builder builder, long value) {
      builder.setVideoSampleCount(value);
   }

   public static LoudnessCodecController createLoudnessController(int sessionId, LoudnessListener listener) {
      // Passes DirectExecutor.INSTANCE as the executor for the listener's callbacks.
      return LoudnessCodecController.create(sessionId, DirectExecutor.INSTANCE, listener);
   }

   public static void setJobTraceTag(JobInfo.Builder builder, String tag) {
      builder.setTraceTag(tag);
   }
}
