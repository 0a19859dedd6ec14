/*
 * Singleton Registrar whose class load validates a type token for TargetType, nested three deep
 * with indices 2 and 3.
 */
package unnamed;

public final class TypeValidator implements Registrar {
    public static final TypeValidator INSTANCE = new TypeValidator();

    static {
        Class<TargetType> clazz = TargetType.class;
        TypeTokens.validate(TypeTokens.create(TargetType.class, TypeTokens.withIndex(TypeTokens.create(clazz, TypeTokens.withIndex(TypeTokens.create(clazz, new ArgFactory(1)), 2)), 3)));
    }

    @Override
    public final void register(Object object, Object object2) {
        // register never returns normally. A null first argument dereferences the second and then
        // throws NullPointerException; anything else throws ClassCastException.
        if (object == null) {
            ((RegistrarHolder) object2).getClass();
            throw null;
        }
        throw new ClassCastException();
    }
}
