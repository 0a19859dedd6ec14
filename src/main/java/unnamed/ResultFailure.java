package unnamed;

import java.io.Serializable;

/** A failed outcome handed back in place of a value. */
public final class ResultFailure implements Serializable {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}
