package unnamed;

/** A deferred piece of work that gives back a value. */
public interface Invokable {
    Object invoke();
}
