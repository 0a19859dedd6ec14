package unnamed;

/** A mutable int, set from inside a callback. */
public final class IntBox {
    public int value;
}
