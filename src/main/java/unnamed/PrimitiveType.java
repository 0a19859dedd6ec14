/*
 * Lists eight primitive kinds, named Boolean through Double. Each constant builds identifiers for
 * its name and for the name plus "Array", e.g. Int and IntArray. It also builds two lazy Java
 * types through JavaTypeInit, selector 0 for the element and 1 for the array.
 */
package unnamed;

import java.util.Set;

import kotlin.Lazy;

public enum PrimitiveType {
   BOOLEAN("Boolean"),
   CHAR("Char"),
   BYTE("Byte"),
   SHORT("Short"),
   INT("Int"),
   FLOAT("Float"),
   LONG("Long"),
   DOUBLE("Double");

   public static final Set NON_BOOLEAN_TYPES;
   public final IdentifierName arrayFqName;
   public final Lazy arrayJavaType;
   public final IdentifierName fqName;
   public final Lazy javaType;

   static {
      // Every constant except BOOLEAN, seven in all.
      NON_BOOLEAN_TYPES = ByteArrays2.toSet(new PrimitiveType[]{CHAR, BYTE, SHORT, INT, FLOAT, LONG, DOUBLE});
   }

   private PrimitiveType(String typeName) {
      this.fqName = IdentifierName.identifier(typeName);
      this.arrayFqName = IdentifierName.identifier(typeName + "Array");
      JavaTypeInit javaTypeInit = new JavaTypeInit(this, 0);
      LazyMode mode = LazyMode.PUBLICATION;
      this.javaType = LazyFactory.create(mode, javaTypeInit);
      this.arrayJavaType = LazyFactory.create(mode, new JavaTypeInit(this, 1));
   }
}
