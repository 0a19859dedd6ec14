/*
 * Exposes one shared PairConsumer instance whose accept never returns normally. The class
 * initializer nests five singleton maps keyed by SerialHandler, starting from a SerialMapper(1)
 * and wrapping each map with levels 2 through 5, and then discards the result.
 */
package unnamed;

public final class SerialHandlerDispatcher
    implements PairConsumer {
    public static final SerialHandlerDispatcher a = new SerialHandlerDispatcher();

    @Override
    public void accept(Object handler, Object target) {
        // The target is cast to DispatchContext before throw null, so a wrong target type gives
        // ClassCastException rather than NullPointerException.
        if (handler == null) {
            DispatchContext context = (DispatchContext) target;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Builds the nested handler mapping; the result is not kept.
        ValueFormatter.makeUnmodifiable(ValueFormatter.singletonMap(SerialHandler.class,
                ValueFormatter.wrap(ValueFormatter.singletonMap(SerialHandler.class,
                        ValueFormatter.wrap(ValueFormatter.singletonMap(SerialHandler.class,
                                ValueFormatter.wrap(ValueFormatter.singletonMap(SerialHandler.class,
                                        ValueFormatter.wrap(ValueFormatter.singletonMap(SerialHandler.class, new SerialMapper(1)), 2)), 3)), 4)), 5)));
    }

}
