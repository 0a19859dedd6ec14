/*
 * Base class whose instances print as the name given to the constructor.
 */
package unnamed;

public abstract class NamedConstant {
   public final String name;

   public NamedConstant(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return this.name;
   }
}
