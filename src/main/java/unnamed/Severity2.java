/*
 * Two severity levels, WARNING before ERROR, so WARNING has the lower ordinal.
 */
package unnamed;

public enum Severity2 {
	WARNING, ERROR;

	private Severity2() {
	}
}
