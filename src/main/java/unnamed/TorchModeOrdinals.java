/*
 * Maps TorchMode ordinals to switch case numbers: OFF to 1, ON to 2 and any other constant to 0.
 */
package unnamed;

import com.jalderix.nitro.camera.TorchMode;

public abstract class TorchModeOrdinals {
   public static final int[] $SwitchMap$com$jalderix$nitro$camera$TorchMode;

   static {
      int[] ordinals = new int[TorchMode.values().length];
      try {
         // A constant missing at run time raises NoSuchFieldError, which is caught so that its
         // slot stays 0.
         ordinals[TorchMode.OFF.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[TorchMode.ON.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$jalderix$nitro$camera$TorchMode = ordinals;
   }
}
