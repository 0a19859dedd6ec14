/*
 * Table sized by SelectionKind's values that maps positions 0, 1 and 2 to 1, 2 and 3. Any further
 * positions stay 0, and the table is published only once filled.
 */
package unnamed;

public abstract class SelectionKindSwitchMap {
   public static final int[] $SwitchMap$unnamed$SelectionKind;

   static {
      int[] map = new int[SelectionKind.values().length];
      try {
         map[0] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         map[1] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         map[2] = 3;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$unnamed$SelectionKind = map;
   }
}
