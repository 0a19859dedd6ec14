/*
 * Exposes one shared PairConsumer instance whose accept never returns normally, and whose class
 * initializer builds a ValueFormatter mapping for Handler2 that is then discarded.
 */
package unnamed;

public final class Handler2Dispatcher
    implements PairConsumer {
    public static final Handler2Dispatcher a = new Handler2Dispatcher();

    @Override
    public void accept(Object handler, Object target) {
        // With a null handler, the target is cast first, so a target that is not a DispatchContext
        // fails with ClassCastException; otherwise throw null raises NullPointerException.
        if (handler == null) {
            DispatchContext context = (DispatchContext) target;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Builds the handler mapping; the result is not kept.
        ValueFormatter.makeUnmodifiable(ValueFormatter.singletonHandlerMap(Handler2.class, new HandlerMapper(1)));
    }

}
