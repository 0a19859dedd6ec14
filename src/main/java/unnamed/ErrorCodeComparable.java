/*
 * Ignores its argument and returns Severity.ERROR compared with itself, so every call gives the
 * same result.
 */
package unnamed;

public final class ErrorCodeComparable implements Comparable {

    @Override
    public final int compareTo(Object obj) {
        Severity severity = Severity.ERROR;
        return severity.compareTo(severity);
    }
}
