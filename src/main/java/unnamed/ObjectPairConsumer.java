/*
 * Stateless singleton PairConsumer whose accept never returns normally. A null first argument
 * leads to casting the second to ActionTarget and then throwing null. Any other first argument
 * throws ClassCastException.
 */
package unnamed;

public final class ObjectPairConsumer implements PairConsumer {

    public static final ObjectPairConsumer INSTANCE = new ObjectPairConsumer();

    static {
        ValueFormatter.makeUnmodifiable(ValueFormatter.entry(TypeMarker.class, ValueFormatter.wrap(ValueFormatter.entry(TypeMarker.class, new ArgFactory(1)), 2)));
    }

    @Override
    public final void accept(Object first, Object second) {
        if (first == null) {
            ActionTarget actionTarget = (ActionTarget) second;

            throw null;
        }
        throw new ClassCastException();
    }
}
