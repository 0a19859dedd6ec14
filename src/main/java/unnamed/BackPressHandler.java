package unnamed;

/**
 * Gives access to the default back press behaviour.
 */
public interface BackPressHandler {
    /**
     * Runs the default back press behaviour.
     */
    void invokeDefaultOnBackPressed();
}
