package unnamed;

/** Type info for a nullable value of any type. */
public final class AnyTypeInfo implements TypeInfo {
	/**
	 * Shared instance. The type has no ClassDefinition, so getKType returns null.
	 */
	public static final AnyTypeInfo INSTANCE = new AnyTypeInfo();

	@Override
	public final Class getJavaClass() {
		return Object.class;
	}

	@Override
	public final ClassDefinition getKType() {
		return null;
	}

	@Override
	public final boolean isNullable() {
		return true;
	}
}
