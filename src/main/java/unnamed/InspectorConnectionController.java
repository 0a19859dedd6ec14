/*
 * Holds one InspectorBridge and opens or closes its packager inspector connection by running an
 * InspectorTask on AsyncTask's thread pool, so the calling thread does not do that work.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.react.devsupport.CxxInspectorPackagerConnection;

import java.util.Objects;

public final class InspectorConnectionController extends InspectorController {
    public final InspectorBridge inspectorBridge;

    public InspectorConnectionController(Context context) {
        super();
        Objects.requireNonNull(context);
        InspectorPackagerHost inspectorPackagerHost = new InspectorPackagerHost(context, new InspectorHostCallback(
  21));
        this.inspectorBridge = new InspectorBridge(
          inspectorPackagerHost, context, inspectorPackagerHost.endpoint);
    }

    @Override
    public void disconnect() {
        InspectorBridge bridge = this.inspectorBridge;
        bridge.getClass();
        // Unlike connect, disconnect starts its task without checking whether a connection exists.
        new InspectorTask(bridge, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void connect() {
        InspectorBridge bridge = this.inspectorBridge;
        // A bridge that already holds a connection is left alone with a warning, so repeated
        // connect calls do not start extra tasks.
        if ((CxxInspectorPackagerConnection) bridge.connection != null) {
            LogUtil.warn("ReactNative", "Inspector connection already open, nooping.");
            return;
        }
        new InspectorTask(bridge, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
