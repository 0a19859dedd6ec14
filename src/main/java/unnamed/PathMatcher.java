/*
 * Abstract handler of requested documents that accepts any type unless overridden, and resolves
 * children by name.
 */
package unnamed;

public abstract class PathMatcher {
	public abstract void handle(String requestedDocument);

	public static final Annotated resolveChild(Annotated parent, String childName) {
		Name simpleName = Name.e(childName);
		return parent.a(simpleName);
	}

	public boolean accepts(TypeCandidate type) {
		return true;
	}
}
