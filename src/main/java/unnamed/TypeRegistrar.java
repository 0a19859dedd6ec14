/*
 * Singleton registrar. Loading the class registers, through SimpleFormat, a ModelType binding
 * built around a NumberedTag(1) binding and tag value 2.
 */
package unnamed;

public final class TypeRegistrar implements Registrar {
    public static final TypeRegistrar INSTANCE;
    static {
        INSTANCE = new TypeRegistrar();

        Class<ModelType> type = ModelType.class;
        SimpleFormat.register(SimpleFormat.bind(ModelType.class, SimpleFormat.tag(SimpleFormat.bind(type, new NumberedTag(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            RegistrarHolder holder = (RegistrarHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
