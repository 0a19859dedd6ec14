package unnamed;

public final class NullCheckingAction implements i26 {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final NullCheckingAction INSTANCE = new NullCheckingAction();

    static {
        Class<zw9> type = zw9.class;
        wg8.v(wg8.l(zw9.class, wg8.o(wg8.l(type, new xv9(1)), 2)));
    }

    public NullCheckingAction() {
    }

    // Always throws: a null value fails with a NullPointerException, any other value with a ClassCastException.
    @Override
    public final void a(Object value, Object context) {
        if (value == null) {
            j26 target = (j26) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
