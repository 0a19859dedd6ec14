/*
 * When the class loads, registers one chain built by nesting annotate and withTag calls around a
 * FieldTagValue of 1. accept throws in both branches: a null first argument casts the second to
 * RegistrarHolder and then throws, and any other first argument raises ClassCastException.
 */
package unnamed;

public final class FieldTagRegistrar implements Registrar {
    public static final FieldTagRegistrar INSTANCE = new FieldTagRegistrar();

    static {
        // All four locals hold FieldTag.class, and each is the class argument of one annotate call
        // in the chain below.
        Class<FieldTag> cls = FieldTag.class;
        Class<FieldTag> cls2 = FieldTag.class;
        Class<FieldTag> cls3 = FieldTag.class;
        Class<FieldTag> cls4 = FieldTag.class;
        // Chains the FieldTag descriptors for tags 1 to 5.
        PvaliCheckResultsListKt.register(PvaliCheckResultsListKt.annotate(FieldTag.class,
                PvaliCheckResultsListKt.withTag(PvaliCheckResultsListKt.annotate(cls4,
                        PvaliCheckResultsListKt.withTag(PvaliCheckResultsListKt.annotate(cls3,
                                PvaliCheckResultsListKt.withTag(PvaliCheckResultsListKt.annotate(cls2,
                                        PvaliCheckResultsListKt.withTag(PvaliCheckResultsListKt.annotate(cls,
                                                new FieldTagValue(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            // If obj2 is not a RegistrarHolder, this cast throws ClassCastException before the
            // throw statement is reached.
            RegistrarHolder registrarHolder = (RegistrarHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
