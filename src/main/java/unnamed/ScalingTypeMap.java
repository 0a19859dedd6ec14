/*
 * Table from RendererCommon.ScalingType ordinals to fixed numbers, SCALE_ASPECT_FILL 1 and
 * SCALE_ASPECT_FIT 2. Every other scaling type stays 0, and a constant missing from the library is
 * skipped.
 */
package unnamed;

import livekit.org.webrtc.RendererCommon;

public abstract class ScalingTypeMap {
   public static final int[] $SwitchMap$livekit$org$webrtc$RendererCommon$ScalingType = new int[RendererCommon.ScalingType.values().length];

   static {
      try {
         $SwitchMap$livekit$org$webrtc$RendererCommon$ScalingType[RendererCommon.ScalingType.SCALE_ASPECT_FILL.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$livekit$org$webrtc$RendererCommon$ScalingType[RendererCommon.ScalingType.SCALE_ASPECT_FIT.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
   }
}
