/*
 * Singleton Registrar whose static block registers a RegisteredModel binding with Helpers when the
 * class is first loaded.
 */
package unnamed;

public final class ModelRegistrar implements Registrar {
    public static final ModelRegistrar INSTANCE = new ModelRegistrar();

    static {
        Class<RegisteredModel> modelClass = RegisteredModel.class;
        Helpers.register(Helpers.bindType(RegisteredModel.class, Helpers.withCount(Helpers.bindType(modelClass, new IndexedAdapter(1)), 2)));
    }

    @Override
    public final void accept(Object memo, Object it) {
        // accept never returns normally: a null memo ends in a NullPointerException through throw
        // null, and any other memo ends in ClassCastException.
        if (memo == null) {
            RegistrarHolder action = (RegistrarHolder) it;
            throw null;
        }
        throw new ClassCastException();
    }
}
