/*
 * Sheet state with a mutable expanded flag; a shared ModalSheetStateKey is exposed as
 * DEFAULT_INSTANCE.
 */
package unnamed;

public final class ModalSheetState extends SheetStateBase {
   public static final ModalSheetStateKey DEFAULT_INSTANCE = new ModalSheetStateKey();
   public boolean expanded;

   public ModalSheetState(ElementKey key) {
      super(key);
   }
}
