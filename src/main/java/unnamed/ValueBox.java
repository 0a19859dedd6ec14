package unnamed;

/** Holds one value, read as {@code .value}. */
public final class ValueBox {
    public Object value;

    public ValueBox(Object value) {
        this.value = value;
    }
}
