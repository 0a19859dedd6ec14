/*
 * Singleton registrar whose class initialization binds SimpleRegisteredType to a SimpleTypeFactory
 * and registers the result with TypeRegistry.
 */
package unnamed;

public final class SimpleTypeRegistration implements TypeRegistrar {
    public static final SimpleTypeRegistration INSTANCE = new SimpleTypeRegistration();

    static {
        TypeRegistry.register(TypeRegistry.bind(SimpleRegisteredType.class, new SimpleTypeFactory(1)));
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
