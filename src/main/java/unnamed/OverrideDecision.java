/*
 * Three-state choice, where UNDECIDED means neither answer is chosen yet.
 */
package unnamed;

public enum OverrideDecision {
    UNDECIDED,
    SHOULD_OVERRIDE,
    DO_NOT_OVERRIDE;

    private OverrideDecision() {

    }
}
