/*
 * Runnable that asks a beacon, looked up by address through the module, to ring with the given
 * time and type, and reports the outcome through the supplied promise. If no beacon is found or it
 * is not connected, the promise is rejected with NOT_CONNECTED and nothing is sent. Otherwise a
 * JSON "ring" message goes to sendCommand, with a CommandResultHandler wrapping the same promise
 * as the callback.
 */
package unnamed;

import com.kkmcn.kbeaconlib2.KBeacon;

import java.util.Set;

import org.json.JSONObject;

public final class RingCommandTask implements Runnable {
    public final BeaconModule manager;
    public final String address;
    public final ModulePermission callback;
    public final int ringTime;
    public final int ringType;

    public RingCommandTask(BeaconModule manager, String address, ModulePermission promise, int ringTime, int ringType) {
        this.manager = manager;
        this.address = address;
        this.callback = promise;
        this.ringTime = ringTime;
        this.ringType = ringType;
    }

    @Override
    public void run() {
        try {
            Set productKeys = BeaconModule.productKeys;
            KBeacon beaconWithUID = this.manager.findBeacon(this.address);
            ModulePermission promise = this.callback;
            // The null check comes first so isConnected is never called on a missing beacon.
            if (beaconWithUID == null || !beaconWithUID.isConnected()) {
                promise.reject("NOT_CONNECTED", "Connect to the tag first", null);
                return;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("msg", "ring");
            jSONObject.put("ringTime", this.ringTime);
            jSONObject.put("ringType", this.ringType);

            CommandResultHandler resultHandler = new CommandResultHandler(promise);

            beaconWithUID.sendCommand(jSONObject, resultHandler);
        } catch (Throwable th) {
            // Any throwable is rethrown unchanged rather than wrapped, so checked exceptions from
            // the JSON or beacon calls escape run() despite Runnable's signature.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
