/*
 * Singleton whose class initialisation registers NestedRecord with SimpleFormat through a
 * three-level wrapper chain: a ValueAdapterFactory inside forClass, atIndex 2, forClass, atIndex 3
 * and an outer forClass. encode always throws: NullPointerException for a null value and
 * ClassCastException otherwise.
 */
package unnamed;

public final class TypeRegistrarTwo implements Registrar {
    public static final TypeRegistrarTwo INSTANCE = new TypeRegistrarTwo(
    );

    static {
        Class<NestedRecord> type = NestedRecord.class;
        SimpleFormat.register(
            SimpleFormat.forClass(
                type,
                SimpleFormat.atIndex(
                   SimpleFormat.forClass(
                      type,
                      SimpleFormat.atIndex(
                         SimpleFormat.forClass(
                          NestedRecord.class,
                               new ValueAdapterFactory(
                                1)),2)),3)));
    }

    @Override
    public void encode(Object v, Object d) {
        if (v == null) {
            RegistrarHolder holder = (RegistrarHolder) d;
            throw null;
        }
        throw new ClassCastException();
    }

}
