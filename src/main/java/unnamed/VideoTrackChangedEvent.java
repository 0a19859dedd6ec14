/*
 * Player event for a video track switch, named "videoTrackChange". It carries the new and previous
 * tracks and a payload built from both at construction.
 */
package unnamed;

import expo.modules.video.records.VideoEventPayload;
import expo.modules.video.records.VideoTrack;
import expo.modules.video.records.VideoTrackChangedEventPayload;

public final class VideoTrackChangedEvent extends PlayerEvent {
   public final VideoTrack track;
   public final VideoTrack oldTrack;
   public final VideoTrackChangedEventPayload payload;

   public VideoTrackChangedEvent(VideoTrack videoTrack, VideoTrack oldVideoTrack) {
      this.track = videoTrack;
      this.oldTrack = oldVideoTrack;
      this.payload = new VideoTrackChangedEventPayload(videoTrack, oldVideoTrack);
   }

   public final VideoEventPayload getPayload() {
      // Returns the payload made in the constructor, so every call gives the same object.
      return (VideoEventPayload)this.payload;
   }

   public final String getEventName() {
      return "videoTrackChange";
   }

   /**
    * Equality compares only the two tracks; the payload is derived from them and is left out.
    */
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof VideoTrackChangedEvent)) {
         return false;
      } else {
         VideoTrackChangedEvent event = (VideoTrackChangedEvent)other;
         if (!Objects2.areEqual(this.track, event.track)) {
            return false;
         } else {
            return Objects2.areEqual(this.oldTrack, event.oldTrack);
         }
      }
   }

   public final int hashCode() {
      // Null tracks hash as 0, and the result is trackHash*31 + oldHash. For example, hashes 7 and
      // 2 give 219, and a null new track with old hash 2 gives 2.
      int oldHash = 0;
      VideoTrack videoTrack = this.track;
      int trackHash;
      if (videoTrack == null) {
         trackHash = 0;
      } else {
         trackHash = videoTrack.hashCode();
      }

      videoTrack = this.oldTrack;
      if (videoTrack != null) {
         oldHash = videoTrack.hashCode();
      }

      return trackHash * 31 + oldHash;
   }

   public final String toString() {
      return "VideoTrackChanged(videoTrack=" + this.track + ", oldVideoTrack=" + this.oldTrack + ")";
   }
}
