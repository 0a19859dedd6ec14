package unnamed;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.bridge.ReactContext;

import expo.modules.kbeacon.TagEventJobService;

/** Starts the tag-event task once the React host has made its context, then stops listening. */
public final class ContextInitializedListener implements ReactInstanceEventListener {
    public final ReactHost host;
    public final TagEventJobService service;

    public ContextInitializedListener(ReactHost host, TagEventJobService service) {
        this.host = host;
        this.service = service;
    }

    @Override
    public void onReactContextInitialized(ReactContext context) {
        host.removeReactInstanceEventListener(this);
        service.startTagEvents(context);
    }
}
