/*
 * Builds an invariant-projection spec for a type, throwing NullPointerException if the type is
 * null.
 */
package unnamed;

public abstract class TypeProjections {

    public static NullableTypeSpec invariant(TypeRef type) {
        type.getClass();
        Object proj = ProjectionKind.INVARIANT;
        return new NullableTypeSpec((ProjectionKind) proj, type);
    }
}
