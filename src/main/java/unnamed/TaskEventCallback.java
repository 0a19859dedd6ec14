/*
 * Ends the tag-event job service's job when a headless JS task finishes, but only when that task's
 * id is the one the service is running, so another task's end leaves the job open.
 */
package unnamed;

import com.facebook.react.jstasks.HeadlessJsTaskEventListener;

import expo.modules.kbeacon.TagEventJobService;

/** Ends the tag-event job when its headless JS task finishes. */
public final class TaskEventCallback implements HeadlessJsTaskEventListener {
    public final int kind;
    public final TagEventJobService service;

    public TaskEventCallback(int kind, TagEventJobService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void onHeadlessJsTaskStart(int taskId) {
    }

    @Override
    public void onHeadlessJsTaskFinish(int taskId) {
        Integer running = service.taskId;
        // taskId is null until a task starts. The null check comes first because unboxing a null
        // Integer would throw.
        if (running != null && running == taskId) {
            service.finishJob();
        }
    }
}
