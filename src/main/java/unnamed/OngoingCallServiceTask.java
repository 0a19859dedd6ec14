package unnamed;

import android.app.Service;

import expo.modules.callkitintegration.OngoingCallService;

/** Work posted to a live OngoingCallService: 0 rebuilds its notification, 1 stops it. */
public final class OngoingCallServiceTask implements Runnable {
    public final OngoingCallService service;
    public final int op;

    public OngoingCallServiceTask(OngoingCallService service, int op) {
        this.service = service;
        this.op = op;
    }

    @Override
    public void run() {
        if (op == 0) {
            // startForeground again with the same id replaces the notification.
            service.startForegroundWithFallback();
        } else {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
            service.stopSelf();
        }
    }
}
