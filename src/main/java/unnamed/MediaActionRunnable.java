/*
 * Runs one of four actions on the session object, chosen by the integer code given at
 * construction, so one Runnable class can be posted for each action.
 */
package unnamed;

import androidx.media3.session.MediaSessionService;

public final class MediaActionRunnable implements Runnable {
    public final int action;
    public final MediaSessionImpl controller;

    public MediaActionRunnable(MediaSessionImpl controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public final void run() {
        MediaSessionImpl controller = this.controller;
        switch (this.action) {
            case 0:
                // The held PlayerInfoChange is applied only when one exists.
                PlayerInfoChange pendingChange = controller.u;
                if (pendingChange != null) {
                    controller.t.applyChange(pendingChange);
                }
                return;
            case 1:
                // The service call is skipped when no listener holder is set.
                ServiceListenerHolder listener = controller.v;
                if (listener != null) {
                    SessionHandle session = controller.k;
                    ((MediaSessionService) listener.service).g(session, false);
                }
                return;
            case 2:
                MediaSessionImpl.a(controller);
                return;
            default:
                // Any code other than 0, 1 or 2 lands here.
                controller.u();
                return;
        }
    }
}
