package unnamed;

/** Runs once the permissions a job asked for have been answered. */
public interface PermissionCallback {
    void invoke();
}
