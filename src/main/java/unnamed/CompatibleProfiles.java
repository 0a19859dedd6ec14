/*
 * Immutable value holding an optional encoder, video and audio profile, compared and hashed field
 * by field; EMPTY holds all three as null.
 */
package unnamed;

public final class CompatibleProfiles {
   /**
    * Shared instance with no profiles; it equals any CompatibleProfiles whose three fields are all
    * null.
    */
   public static final CompatibleProfiles EMPTY = new CompatibleProfiles(null, null, null);
   public final EncoderProfiles encoderProfiles;
   public final VideoProfile videoProfile;
   public final AudioProfile audioProfile;

   public CompatibleProfiles(EncoderProfiles encoderProfiles, VideoProfile videoProfile, AudioProfile audioProfile) {
      this.encoderProfiles = encoderProfiles;
      this.videoProfile = videoProfile;
      this.audioProfile = audioProfile;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CompatibleProfiles)) {
         return false;
      } else {
         CompatibleProfiles that = (CompatibleProfiles)other;
         // Intrinsics.areEqual is null-safe and treats two nulls as equal, so instances match only
         // when all three fields match.
         if (!Intrinsics.areEqual(this.encoderProfiles, that.encoderProfiles)) {
            return false;
         } else if (!Intrinsics.areEqual(this.videoProfile, that.videoProfile)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.audioProfile, that.audioProfile);
         }
      }
   }

   @Override
   public final int hashCode() {
      EncoderProfiles encoder = this.encoderProfiles;
      int audioHash = 0;
      int hash;
      if (encoder == null) {
         hash = 0;
      } else {
         hash = encoder.hashCode();
      }

      // Combines as ((e*31)+v)*31+a with null fields counted as 0; hashes 1, 2 and 3 give
      // (31+2)*31+3 = 1026, and EMPTY hashes to 0.
      int result = hash * 31;
      VideoProfile video = this.videoProfile;
      if (video == null) {
         hash = 0;
      } else {
         hash = video.hashCode();
      }

      result = (result + hash) * 31;
      AudioProfile audio = this.audioProfile;
      if (audio != null) {
         audioHash = audio.hashCode();
      }

      return result + audioHash;
   }

   @Override
   public final String toString() {
      return "CompatibleProfiles(encoderProfiles=" + this.encoderProfiles + ", videoProfile=" + this.videoProfile + ", audioProfile=" + this.audioProfile + ")";
   }
}
