/*
 * A singleton Registrar whose static initializer registers a key for RegisteredType, built from a
 * TypeTag of 1 and a value of 2. invoke never returns normally.
 */
package unnamed;

public final class TypeRegistry implements Registrar {
    public static final TypeRegistry INSTANCE = new TypeRegistry();

    static {
        Class<RegisteredType> type = RegisteredType.class;
        TypeKeys.register(TypeKeys.key(RegisteredType.class, TypeKeys.withValue(TypeKeys.key(type, new TypeTag(1)), 2)));
    }

    @Override
    public final void invoke(Object target, Object holder) {
        if (target == null) {
            RegistrarHolder registrarHolder = (RegistrarHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }
}
