/*
 * Runs a background job that either re-arms the tag scanner or, when a stored queue of tag events
 * is not empty, runs the "IkpTagEvents" headless JavaScript task on the app's React host.
 * onStartJob checks the queue, keeps the JobParameters, and then starts the task at once or waits
 * for the React context. startTagEvents registers eventListener and starts the task. finishJob
 * removes the listener, clears the state and calls jobFinished. jobParameters marks a running job:
 * it is set before the task starts and cleared by finishJob or onStopJob, so later calls return
 * early.
 */
package expo.modules.kbeacon;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.jstasks.HeadlessJsTaskContext;
import com.facebook.react.jstasks.NoRetryPolicy;

import unnamed.ContextInitializedListener;
import unnamed.TagEventMonitor;
import unnamed.TaskEventCallback;

public final class TagEventJobService extends JobService {
    public static final int INITIAL_VALUE = 0;

    /**
     * Non-null only between a successful onStartJob and finishJob or onStopJob; finishJob and
     * startTagEvents test it to see whether the job is still running.
     */
    public JobParameters jobParameters;
    public HeadlessJsTaskContext bridgeSession;
    public Integer taskId;
    /**
     * One listener instance is kept so that the object removed from the task context is the same
     * one that was added.
     */
    public final TaskEventCallback eventListener =
            new TaskEventCallback(1, this);

    /** [expo] (re)set internal state and finish job started by {@link #onStartJob} */
    public final void finishJob() {
        // return immediately on a second call: clearing the job parameters marks the job as finished
        JobParameters jp = jobParameters;
        if (jp == null)  return;

        // Cleared before anything else, so a repeated call made during teardown returns at the
        // null check instead of calling jobFinished twice.
        jobParameters = null;
        HeadlessJsTaskContext session = bridgeSession;
        if (session != null)  session.removeTaskEventListener(eventListener);
        bridgeSession = null; taskId = null;
        // Passing false tells the JobScheduler the job completed and needs no retry.
        jobFinished(jp, false);

        // reschedule the report job if it is pending
        if (TagEventMonitor.reportJobPending) {
            TagEventMonitor.reportJobPending = false;
            Context ctx = getApplicationContext();
            Object js = ctx.getSystemService(JOB_SCHEDULER_SERVICE);
            android.app.job.JobScheduler scheduler = (js instanceof android.app.job.JobScheduler ? (android.app.job.JobScheduler) js : null);
            if (scheduler != null) {
                // On API 31 and later the first attempt passes true, and a second attempt with
                // false follows only if the first does not return RESULT_SUCCESS. Below API 31
                // there is a single attempt with false, and a failure is only logged.
                boolean allowWhileIdle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
                if (TagEventMonitor.scheduleReportJob(ctx, scheduler, allowWhileIdle) != JobScheduler.RESULT_SUCCESS &&
                    (!allowWhileIdle || TagEventMonitor.scheduleReportJob(ctx, scheduler, false) != JobScheduler.RESULT_SUCCESS))
                    Log.w("TagEventMonitor", "report job not scheduled");
            }
        }
    }
    /** [expo] start javascript task asynchronous when context is created or finish job immediately on error */
    public final void startTagEvents(ReactContext context) {
        // onStopJob or an earlier failure may have cleared the parameters before the React context
        // became ready.
        if (jobParameters == null)  return;  // already finished
        try {
            HeadlessJsTaskContext session = HeadlessJsTaskContext.getInstance(context);
            bridgeSession = session;
            
            session.addTaskEventListener(eventListener);

            WritableMap td = Arguments.createMap();
            // The task gets an empty argument map and a 60000 ms (one minute) timeout, may run
            // while the app is in the foreground, and is never retried; the returned id is kept in
            // taskId.
            taskId = session.startTask(new HeadlessJsTaskConfig("IkpTagEvents", td, 60000L, true, NoRetryPolicy.INSTANCE));
        } catch (Exception e) {
            android.util.Log.w("TagEventJob", "task not started: " + e.getMessage());
            // Any failure ends the job right away, so it does not stay open with no task running.
            finishJob();
        }
    }

    @Override public boolean onStartJob(JobParameters parameters) {
        // Jobs with this id only re-arm the scanner and end at once by returning false; the event
        // queue is not checked.
        if (parameters.getJobId() == 1854978) {
            // re-arm the background scanner
            Context ctx = getApplicationContext();
            String status = TagEventMonitor.arm(ctx, true);
            android.util.Log.i("TagEventJob", "rearm: ".concat(status));
            return false;
        }

        // return false if the javascript task is not started
        boolean pending = false;
        Context ctx = getApplicationContext();
        // Reading under TagEventMonitor.LOCK serializes this check with any other code that
        // synchronizes on the same object.
        synchronized (TagEventMonitor.LOCK) {
            // queue of pending messages, null if nothing was stored yet
            SharedPreferences prefs = ctx.getSharedPreferences("ikp.tagEvents", Context.MODE_PRIVATE);
            String queue = prefs.getString("pending", null);
            // A missing "pending" value counts as "[]", so only a stored string other than "[]"
            // means there is work: "[]" gives false, and a queue holding an entry gives true.
            pending = !(queue != null ? queue : "[]").equals("[]");
        }

        // keep the parameters and start the task as soon as the React host has a context
        if (pending) {
            ReactApplication application;
            Application app = getApplication();
            if (app instanceof ReactApplication)  application = (ReactApplication) app;
            else  application = null;
            if (application != null) {
                ReactHost host = application.getReactHost();
                if (host != null) {
                    // Stored before the task starts, because startTagEvents returns immediately
                    // while jobParameters is null.
                    jobParameters = parameters;
                    ReactContext context = host.getCurrentReactContext();
                    if (context != null)  startTagEvents(context); else {
                        // With no current context, the listener is registered before host.start(),
                        // so it is already in place when the React instance reports its context.
                        ReactInstanceEventListener listener =
                                new ContextInitializedListener(host, this);
                        host.addReactInstanceEventListener(listener);
                        host.start();
                    }
                    // Returning true keeps the job running until finishJob calls jobFinished.
                    return true;
                }
            }
            
        }
        // Returning false ends the job at once when no events are pending or when there is no
        // ReactApplication or ReactHost to run the task.
        return false;
    }
    @Override public boolean onStopJob(JobParameters parameters) {
        HeadlessJsTaskContext session = bridgeSession;
        if (session != null)  session.removeTaskEventListener(eventListener);
        bridgeSession = null; taskId = null;
        // Clearing it makes any later finishJob or startTagEvents call for this run do nothing.
        jobParameters = null;
        Context ctx = getApplicationContext();
        boolean pending;
        synchronized (TagEventMonitor.LOCK) {
            SharedPreferences prefs = ctx.getSharedPreferences("ikp.tagEvents", Context.MODE_PRIVATE);
            String queue = prefs.getString("pending", null);
            pending = !(queue != null ? queue : "[]").equals("[]");
        }
        // Returning true asks the JobScheduler to reschedule the job while events are still
        // queued.
        return pending;
    }

    public TagEventJobService() { }
}
