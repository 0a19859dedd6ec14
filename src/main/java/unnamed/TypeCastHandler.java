/*
 * Shared Registrar instance. Loading the class also runs one nested TypeChain build over
 * NestedElement, seeded with TypeSeed(1) and nested with 2, 4, 5 and 6 before finish.
 */
package unnamed;

public final class TypeCastHandler implements Registrar {
   public static final TypeCastHandler INSTANCE = new TypeCastHandler();

   static {
      Class<NestedElement> elementType = NestedElement.class;
      TypeChain.finish(TypeChain.link(elementType,
            TypeChain.nest(TypeChain.link(elementType, TypeChain.nest(TypeChain.link(elementType,
                  TypeChain.nest(TypeChain.link(elementType, TypeChain.nest(TypeChain.link(elementType,
                        new TypeSeed(1)), 2)), 4)), 5)), 6)));
   }

   @Override
   public final void register(Object target, Object holder) {
      if (target == null) {
         RegistrarHolder registrarHolder = (RegistrarHolder) holder;
         throw null;
      }
      throw new ClassCastException();
   }
}
