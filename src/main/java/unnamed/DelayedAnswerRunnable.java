package unnamed;

import android.content.Context;
import android.content.Intent;

import expo.modules.callkitintegration.CallConnectionService;

/**
 * Finishes an answer from the notification: brings the app to the front on the answered call. Runs
 * 1500 ms after the ANSWER broadcast, or at once when CallHelper.answerCall takes it first.
 */
public final class DelayedAnswerRunnable implements Runnable {
    public final int taskId;
    public final String uuid;
    public final Context context;

    public DelayedAnswerRunnable(int taskId, String uuid, Context context) {
        this.taskId = taskId;
        this.uuid = uuid;
        this.context = context;
    }

    @Override
    public void run() {
        CallConnectionService.pendingRunnables.remove(uuid, this);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) return;
        launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra("callkit_incoming_uuid", uuid);
        context.startActivity(launch);
    }
}
