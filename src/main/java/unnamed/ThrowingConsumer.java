/*
 * Installs a nested field path for NestedType when the class loads, and offers a register method
 * that always throws: NullPointerException when consumer is null, ClassCastException otherwise.
 */
package unnamed;

public final class ThrowingConsumer implements Registrar {
    public static final ThrowingConsumer INSTANCE = new ThrowingConsumer();

    static {
        Class<NestedType> innerType = NestedType.class;
        Class<NestedType> middleType = NestedType.class;
        FieldPaths.install(FieldPaths.of(NestedType.class, FieldPaths.at(FieldPaths.of(middleType, FieldPaths.at(FieldPaths.of(innerType, new FieldRef(1)), 2)), 3)));
    }

    @Override
    public final void register(Object consumer, Object t) {
        if (consumer == null) {
            RegistrarHolder registrar = (RegistrarHolder) t;
            // Casts t before throwing null, so a t of the wrong type fails with ClassCastException
            // first.
            throw null;
        }
        throw new ClassCastException();
    }
}
