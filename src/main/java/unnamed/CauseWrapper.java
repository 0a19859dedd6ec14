/*
 * Final BaseError subclass that hands an int and an exception to the superclass constructor.
 */
package unnamed;

public final class CauseWrapper extends BaseError {
    public CauseWrapper(int i, Exception exc) {
        super(i, exc);
    }
}
