/*
 * Singleton Registrar whose accept ends by throwing in both branches, whatever the target. Loading
 * the class registers, through TypeRegistry, a RegisteredType binding built by nesting bind and
 * withIndex calls, with indexes 2 and 3, around a TypeFactory(1).
 */
package unnamed;

public final class FailingConsumer implements Registrar {
    public static final FailingConsumer INSTANCE = new FailingConsumer();

    static {
        TypeRegistry.register(TypeRegistry.bind(RegisteredType.class, TypeRegistry.withIndex(TypeRegistry.bind(RegisteredType.class, TypeRegistry.withIndex(TypeRegistry.bind(RegisteredType.class, new TypeFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object target, Object argument) {
        if (target == null) {
            RegistrarInput input = (RegistrarInput) argument;
            throw null;
        }
        throw new ClassCastException();
    }
}
