/*
 * Holds one shared Registrar instance. Loading the class hands Reflection a FieldTag numbered 1,
 * attached to EncodedMessage with index 2, so this registration happens before register is ever
 * called.
 */
package unnamed;

public final class ObjectPairHandler implements Registrar {
    public static final ObjectPairHandler INSTANCE = new ObjectPairHandler();

    static {
        Class type = EncodedMessage.class;
        Reflection.register(Reflection.attach(type, Reflection.withIndex(Reflection.attach(type, new FieldTag(1)), 2)));
    }

    @Override
    public final void register(Object value, Object data) {
        if (value == null) {
            RegistrarHolder holder = (RegistrarHolder) data;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
