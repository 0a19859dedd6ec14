package unnamed;

import expo.modules.callkitintegration.OngoingCallService;

import java.util.concurrent.CountDownLatch;

/** Runs on a live OngoingCallService: goes to the foreground again with the new types, then releases the caller. */
public final class LatchedServiceTask implements Runnable {
    public final int taskId;
    public final OngoingCallService service;
    public final CountDownLatch latch;

    public LatchedServiceTask(int taskId, OngoingCallService service, CountDownLatch latch) {
        this.taskId = taskId;
        this.service = service;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            service.startForegroundWithFallback();
        } finally {
            latch.countDown();
        }
    }
}
