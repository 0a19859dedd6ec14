/*
 * Provides one shared registrar. Loading the class builds a format description for EncodedMessage
 * that nests a description with field number 1 under tag 2.
 */
package unnamed;

public final class StubSerializer implements Registrar {
    /**
     * Single shared instance; the static block runs once, when the class first loads.
     */
    public static final StubSerializer INSTANCE = new StubSerializer();

    static {
        Class<EncodedMessage> type = EncodedMessage.class;
        SimpleFormat.build(SimpleFormat.describe(
            EncodedMessage.class,
            SimpleFormat.withTag(SimpleFormat.describe(
                type,
                new FieldNumber(1)
            ), 2)
        ));
    }

    @Override
    public final void register(Object value, Object holder) {
        if (value == null) {
            RegistrarHolder registrarHolder = (RegistrarHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }
}
