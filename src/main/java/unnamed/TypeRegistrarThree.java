/*
 * Singleton whose class initialisation registers DeepNestedRecord with SimpleFormat through a
 * nested wrapper chain. encode always throws: NullPointerException for a null value and
 * ClassCastException otherwise.
 */
package unnamed;

public final class TypeRegistrarThree implements Registrar {
    public static final TypeRegistrarThree INSTANCE = new TypeRegistrarThree();

    static {
        // Same class as the DeepNestedRecord.class literal used in the outermost call.
        Class<DeepNestedRecord> type = DeepNestedRecord.class;
        // From the inside out, a DeepNestedRecordFactory is wrapped by withClass, then withIndex
        // 2, withClass, withIndex 3, withClass, withIndex 4, withClass, withIndex 5, and a final
        // withClass. That makes five withClass layers and four withIndex layers, with indexes
        // rising outward.
        SimpleFormat.register(
                SimpleFormat.withClass(
                        DeepNestedRecord.class,
                        SimpleFormat.withIndex(
                                SimpleFormat.withClass(
                                        type,
                                        SimpleFormat.withIndex(
                                                SimpleFormat.withClass(
                                                        type,
                                                        SimpleFormat.withIndex(
                                                                SimpleFormat.withClass(
                                                                        type,
                                                                        SimpleFormat.withIndex(
                                                                                SimpleFormat.withClass(
                                                                                        type,
                                                                                        new DeepNestedRecordFactory(
                                                                                                1)),
                                                                                2)), 3)), 4)),
                                5)));
    }

    @Override
    public void encode(Object v, Object d) {
        // throw null raises NullPointerException, and the cast before it fails with
        // ClassCastException if d is not a RegistrarHolder.
        if (v == null) {
            RegistrarHolder holder = (RegistrarHolder) d;
            throw null;
        }
        throw new ClassCastException();
    }
}
