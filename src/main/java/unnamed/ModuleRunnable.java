/*
 * Runnable that defers one static WebRTCModule call with a stored int: opcode 0 runs M, 1 runs d,
 * and any other value runs E.
 */
package unnamed;

import com.oney.WebRTCModule.WebRTCModule;

public final class ModuleRunnable implements Runnable {
   public final int opcode;
   public final WebRTCModule module;
   public final int value;

   /**
    * The constructor takes value before opcode, unlike the field order.
    */
   public ModuleRunnable(WebRTCModule module, int value, int opcode) {
      this.opcode = opcode;
      this.module = module;
      this.value = value;
   }

   @Override
   public final void run() {
      switch (this.opcode) {
         case 0:
            WebRTCModule.M(this.module, this.value);
            break;
         case 1:
            WebRTCModule.d(this.module, this.value);
            break;
         default:
            WebRTCModule.E(this.module, this.value);
      }
   }
}
