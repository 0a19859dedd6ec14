/*
 * Table from DataChannel.State ordinals to fixed numbers: CONNECTING 1, OPEN 2, CLOSING 3 and
 * CLOSED 4. It is sized by the library's own enum, so it follows that enum's ordering.
 */
package unnamed;

import livekit.org.webrtc.DataChannel;

public abstract class DataChannelStateMap {
   public static final int[] $SwitchMap$livekit$org$webrtc$DataChannel$State = new int[DataChannel.State.values().length];

   static {
      // Each entry is guarded against NoSuchFieldError, so a library lacking a constant leaves
      // that slot at 0 instead of failing class loading.
      try {
         $SwitchMap$livekit$org$webrtc$DataChannel$State[DataChannel.State.CONNECTING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$livekit$org$webrtc$DataChannel$State[DataChannel.State.OPEN.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$livekit$org$webrtc$DataChannel$State[DataChannel.State.CLOSING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$livekit$org$webrtc$DataChannel$State[DataChannel.State.CLOSED.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
   }
}
