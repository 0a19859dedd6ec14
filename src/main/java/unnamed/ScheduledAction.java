/*
 * Abstract action run against an ActionTarget, with a lastTime field that starts at -1 until
 * something sets it.
 */
package unnamed;

public abstract class ScheduledAction {
    public long lastTime = -1L;

    public abstract void run(ActionTarget target);
}
