/*
 * Names the five states a session can be in.
 */
package unnamed;

public enum SessionState {
    IDLE,
    CONFIGURED,
    STARTED,
    STOPPED,
    RELEASED
}
