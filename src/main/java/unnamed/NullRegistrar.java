/*
 * Single shared Registrar whose register never returns normally. A null value ends in
 * NullPointerException (throw null), and any other value ends in ClassCastException.
 */
package unnamed;

public final class NullRegistrar implements Registrar {
    public static final NullRegistrar INSTANCE = new NullRegistrar();

    static {
        SimpleFormat.wrap(SimpleFormat.entryOf(TagAnnotation.class, new TagValue(1)));
    }

    @Override
    public final void register(Object value, Object context) {
        if (value == null) {
            RegistrarContext registrarContext = (RegistrarContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
