/*
 * Singleton registrar whose class initialization registers NestedRegisteredType with TypeRegistry,
 * as a chain of wrappers nested around a NestedTypeFactory.
 */
package unnamed;

public final class NestedTypeRegistration implements TypeRegistrar {
    public static final NestedTypeRegistration INSTANCE = new NestedTypeRegistration();

    static {
        Class<NestedRegisteredType> firstLevel = NestedRegisteredType.class;
        Class<NestedRegisteredType> secondLevel = NestedRegisteredType.class;
        Class<NestedRegisteredType> thirdLevel = NestedRegisteredType.class;
        Class<NestedRegisteredType> fourthLevel = NestedRegisteredType.class;
        // All four locals hold the same class. Read from the inside out, the factory is wrapped
        // for the type, then indexed with 2, 4, 5 and 6 in turn, and each index is followed by
        // another wrap of the class.
        TypeRegistry.register(TypeRegistry.wrap(NestedRegisteredType.class,
                TypeRegistry.indexed(TypeRegistry.wrap(fourthLevel, TypeRegistry.indexed(TypeRegistry.wrap(thirdLevel,
                        TypeRegistry.indexed(TypeRegistry.wrap(secondLevel, TypeRegistry.indexed(
                                TypeRegistry.wrap(firstLevel, new NestedTypeFactory(1)), 2)), 4)), 5)), 6)));
    }

    @Override
    public void apply(Object obj, Object obj2) {
        if (obj == null) {
            RegistrationContext context = (RegistrationContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
