/*
 * Singleton PairConsumer whose accept never returns normally: a null context ends in a
 * NullPointerException and any other context in a ClassCastException. Its static initializer nests
 * single-entry maps keyed by Serializable2 six levels deep.
 */
package unnamed;

public final class TypeMapRegistry implements PairConsumer {
    public static final TypeMapRegistry INSTANCE = new TypeMapRegistry();

    @Override
    public final void accept(Object context, Object action) {
        if (context == null) {
            ActionTarget target = (ActionTarget) action;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Each wrapSpec call yields an ArgSpec numbered by its level, from ArgSpec(1) innermost up
        // to ArgSpec(6) outermost.
        ValueFormatter.makeUnmodifiable(ValueFormatter.singletonSpecMap(Serializable2.class,
                ValueFormatter.wrapSpec(ValueFormatter.singletonSpecMap(Serializable2.class,
                ValueFormatter.wrapSpec(ValueFormatter.singletonSpecMap(Serializable2.class,
                ValueFormatter.wrapSpec(ValueFormatter.singletonSpecMap(Serializable2.class,
                ValueFormatter.wrapSpec(ValueFormatter.singletonSpecMap(Serializable2.class,
                ValueFormatter.wrapSpec(ValueFormatter.singletonSpecMap(Serializable2.class, new ArgSpec(1)), 2)), 3)), 4)), 5)), 6)));
    }
}
