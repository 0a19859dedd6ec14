/*
 * Checks how TagEventJobService ends its job. The first test leaves a queued event in the
 * ikp.tagEvents preferences and sets TagEventMonitor.reportJobPending, then expects finishJob to
 * finish the job, clear the flag and schedule a job with the same id again. The second test starts
 * the headless tag-event task and expects the job to stay open until that task gives up.
 */
package expo.modules.kbeacon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.TagEventMonitor;

@RunWith(RobolectricTestRunner.class)
public class TagEventJobServiceTest {
  @Test
  public void finishingTheJobReschedulesAReportThatCameMeanwhile() {
    Context app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences("ikp.tagEvents", 0).edit().putString("pending", "[{\"uuid\":\"x\"}]").commit();
    TagEventMonitor.reportJobPending = true;
    TagEventJobService service = Robolectric.buildService(TagEventJobService.class).create().get();
    // finishJob works from jobParameters, so the test sets them directly; the later getPendingJob
    // looks up this same id.
    service.jobParameters = new JobParameters(null, null, 1854977, new PersistableBundle(), new Bundle(), null, 0,
        false, false, false, null, null, null);

    service.finishJob();

    assertTrue(shadowOf(service).getIsJobFinished());
    assertFalse(TagEventMonitor.reportJobPending);
    assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1854977));
    // The queue is kept for the next run.
    assertTrue(service.onStopJob(null));
  }

  @Test
  public void theJobEndsWithItsHeadlessTask() {
    Context app = RuntimeEnvironment.getApplication();
    TagEventJobService service = Robolectric.buildService(TagEventJobService.class).create().get();
    service.jobParameters = new JobParameters(null, null, 1854977, new PersistableBundle(), new Bundle(), null, 0,
        false, false, false, null, null, null);
    service.startTagEvents(new com.facebook.react.bridge.BridgeReactContext(app));
    // A set taskId shows the headless task started. The job is still open because
    // TaskEventCallback finishes it only when that task ends.
    assertNotNull(service.taskId);
    assertFalse(shadowOf(service).getIsJobFinished());

    // The task gives up after its 60 s; its end finishes the job.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
    assertTrue(shadowOf(service).getIsJobFinished());
  }
}
