/*
 * Provides one shared consumer whose accept always throws. A static initializer builds a
 * three-level ChainedType chain.
 */
package unnamed;

public final class ClassCastingAction implements PairConsumer {
   public static final ClassCastingAction INSTANCE = new ClassCastingAction();

   static {
      TypeChains.build(
         TypeChains.append(
            ChainedType.class,
            TypeChains.at(TypeChains.append(ChainedType.class, TypeChains.at(TypeChains.append(ChainedType.class, new ChainSeed(1)), 2)), 3)
         )
      );
   }

   // Never completes normally.
   @Override
   public final void accept(Object viewHolder, Object action) {
      if (viewHolder == null) {
         // The cast runs first. A null viewHolder with an action that is not an ActionTarget
         // therefore ends in ClassCastException rather than NullPointerException.
         ActionTarget target = (ActionTarget)action;
         throw null;
      }
      throw new ClassCastException();
   }
}
