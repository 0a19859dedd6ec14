package unnamed;

import android.app.job.JobInfo;

import androidx.annotation.RequiresApi;

/** The report job's options that need API 31. */
@RequiresApi(31)
public final class JobInfoApi31 {
    private JobInfoApi31() {
    }

    /** Runs the job as soon as possible; the scheduler may refuse when the app's quota is used. */
    public static void configure(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }
}
