/*
 * Provides a shared binder whose `bind` never completes normally. Its static initializer builds a
 * six-level nesting of single-entry maps keyed by `Serializable2`, wrapping each inner map with
 * levels 2 through 6. It then passes the outermost map to `makeUnmodifiable`.
 */
package unnamed;

public final class TypeBinding implements ValueBinder {
   public static final TypeBinding INSTANCE = new TypeBinding();

	@Override
	public void bind(Object source, Object target) {
		// No source value is supported: a null source fails with a NullPointerException, any other with a ClassCastException.
		if (source == null) {
			ActionTarget actionTarget = (ActionTarget) target;
			throw null;
		}
		throw new ClassCastException();
	}

	static {
		ValueFormatter.makeUnmodifiable(
				ValueFormatter.singletonMap(Serializable2.class,
				ValueFormatter.wrap(ValueFormatter.singletonMap(Serializable2.class,
				ValueFormatter.wrap(ValueFormatter.singletonMap(Serializable2.class,
				ValueFormatter.wrap(ValueFormatter.singletonMap(Serializable2.class,
				ValueFormatter.wrap(ValueFormatter.singletonMap(Serializable2.class,
				ValueFormatter.wrap(ValueFormatter.singletonMap(Serializable2.class, new EntryAdapter(1)), 2)), 3)), 4)), 5)), 6)));
	}
}
