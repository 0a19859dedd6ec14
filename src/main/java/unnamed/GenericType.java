package unnamed;

/** The value of work that gives back nothing of its own. */
public final class GenericType {
    public static final GenericType INSTANCE = new GenericType();

    private GenericType() {
    }
}
