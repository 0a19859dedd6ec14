/*
 * Registers a nested SimpleFormat binding when the class loads, and its accept method never
 * returns normally.
 */
package unnamed;

public final class CastGuard
implements Registrar {
   public static final CastGuard INSTANCE = new CastGuard();

   static {
      SimpleFormat.register(SimpleFormat.bind(FieldTag.class, SimpleFormat.position(SimpleFormat.bind(FieldTag.class, SimpleFormat.position(SimpleFormat.bind(FieldTag.class, new ArgFactory(1)), 2)), 3)));
   }

   @Override
   public final void accept(Object value, Object context) {
      if (value == null) {
         // The cast runs first, so a context that is not a RegistrarHolder throws
         // ClassCastException here instead.
         RegistrarHolder holder = (RegistrarHolder) context;
         // Throws a NullPointerException.
         throw null;
      }
      throw new ClassCastException();
   }
}
