/*
 * An immutable holder of a key class, a value class and an ObjectFactory, all set once in the
 * constructor.
 */
package unnamed;

public final class ComponentRegistration {
   public final Class keyType;
   public final ObjectFactory factory;
   public final Class valueType;

   public ComponentRegistration(Class keyType, Class valueType, ObjectFactory factory) {
      this.keyType = keyType;
      this.valueType = valueType;
      this.factory = factory;
   }
}
