/*
 * Distinguishes declared scope from inherited scope.
 */
package unnamed;

public enum ScopeKind {
   DECLARED,
   INHERITED;

	ScopeKind() {
	}
}
