/*
 * Holds an AccountStore payload; toString prints the class as the type and then the payload.
 */
package unnamed;

public final class EventWrapper {
    public final AccountStore payload;

    public EventWrapper(AccountStore payload) {
        this.payload = payload;
    }

    @Override
    public final String toString() {
        return "Event{type: " + AccountStore.class + ", payload: " + this.payload + "}";
    }
}
