/*
 * Singleton whose class initialisation registers SimpleRecord with SimpleFormat through a
 * SimpleRecordFactory. encode always throws: NullPointerException for a null value and
 * ClassCastException otherwise.
 */
package unnamed;

public final class TypeRegistrarOne implements Registrar {
    public static final TypeRegistrarOne INSTANCE = new TypeRegistrarOne();

    static {
        // Runs once, when the class is first initialised, for example on the first access to
        // INSTANCE.
        SimpleFormat.register(
                SimpleFormat.ofClass(
                        SimpleRecord.class,
                        new SimpleRecordFactory(1)));
    }

    @Override
    public void encode(Object o, Object t) {
        if (o == null) {
            RegistrarHolder holder = (RegistrarHolder) t;
            throw null;
        }
        throw new ClassCastException();
    }
}
