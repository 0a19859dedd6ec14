/*
 * Two states, IDLE and STREAMING, with no data attached.
 */
package unnamed;

public enum StreamState {
    IDLE,
    STREAMING;

    StreamState() {
    }
}
