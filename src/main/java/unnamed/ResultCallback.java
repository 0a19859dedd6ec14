/*
 * Callback that reports the outcome of an operation, either as success or as a failure carrying
 * its exception.
 */
package unnamed;

public interface ResultCallback {
    void onFailure(Exception exc);

    void onSuccess();
}
