/*
 * Immutable description of one encoder output, plus a mutable cachedSink slot, with a validity
 * check on its bitrate and HDR modes and a label built from outputId.
 */
package unnamed;

import android.util.Size;

public final class OutputConfig {
   public final int outputId;
   public final int bitDepth;
   public final ColorInfo colorInfo;
   public final ColorRange colorRange;
   public final CodecProfile codecProfile;
   public final BitrateMode bitrateMode;
   public final HdrMode hdrMode;
   public final ColorMode colorMode;
   public final Size size;
   public final String name;
   /**
    * Not set by the constructor, so it starts as null.
    */
   public DataSink cachedSink;

   public OutputConfig(int outputId, int bitDepth, ColorInfo colorInfo, ColorRange colorRange, CodecProfile codecProfile, BitrateMode bitrateMode, HdrMode hdrMode, ColorMode colorMode, Size size, String name) {
      // Null checks: a null size or name throws a NullPointerException before any field is set.
      size.getClass();
      name.getClass();
      this.outputId = outputId;
      this.size = size;
      this.bitDepth = bitDepth;
      this.name = name;
      this.codecProfile = codecProfile;
      this.colorMode = colorMode;
      this.colorRange = colorRange;
      this.bitrateMode = bitrateMode;
      this.colorInfo = colorInfo;
      this.hdrMode = hdrMode;
   }

   public final boolean isValid() {
      BitrateMode bitrate = this.bitrateMode;
      if (bitrate != null) {
         long bitrateValue = bitrate.value;
         // Fails only when both modes are present and neither matches an allowed value: bitrate 2
         // with HDR 2 is invalid, while bitrate 2 with a null HDR mode, or bitrate 0 with any HDR
         // mode, passes.
         if (!BitrateMode.matches(bitrateValue, 0L) && !BitrateMode.matches(bitrateValue, 1L) && !BitrateMode.matches(bitrateValue, 3L)) {
            HdrMode hdr = this.hdrMode;
            if (hdr != null) {
               long hdrValue = hdr.value;
               if (!HdrMode.matches(hdrValue, 0L) && !HdrMode.matches(hdrValue, 1L)) {
                  return false;
               }
            }
         }
      }

      return true;
   }

   @Override
   public final String toString() {
      return StringHelper.withPrefix(this.outputId, "Output-");
   }
}
