/*
 * Routes each call of a one-argument function to one of ten beacon-module operations, chosen by
 * `caseIndex` at construction. Case 0 takes an event map, and every other case takes an argument
 * array. Results return either as values (status strings, lists, booleans) or through a `Promise`
 * in the array's first slot. Cases 1 and 4 post work to the module's handler instead of running it
 * inline. Cases that need a `Context` fall back to fixed answers when the module has none.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.kkmcn.kbeaconlib2.KBeacon;
import com.kkmcn.kbeaconlib2.KBeaconsMgr;

import expo.modules.kotlin.Promise;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModuleDispatchFunction implements Function1 {
   public final BeaconModule module;
   public final int caseIndex;

	public ModuleDispatchFunction(BeaconModule module, int caseIndex) {
		this.caseIndex = caseIndex;
		this.module = module;
	}

	@Override
	public Object invoke(Object arg) {
		switch (this.caseIndex) {
			case 0:
			{
				Map event = (Map)arg;
				// `getClass()` throws `NullPointerException` on a null argument, so a missing map
				// or array fails before any work starts.
				event.getClass();
				this.module.sendEvent("onEventBeacon", event);
				return Unit.INSTANCE;
			}
			case 1:
			{
				Object[] args = (Object[])arg;
				args.getClass();
				Promise permission = (Promise)args[0];
				BeaconModule beaconModule = this.module;
				// The promise is handed to the posted runnable, and this call returns only the
				// result of posting.
				return beaconModule.handler.post(new BeaconScanRunnable(14, beaconModule, permission));
			}
			case 2:
			{
				Object[] args = (Object[])arg;
				args.getClass();
				List uuids = (List)args[0];
				BeaconModule beaconModule = this.module;
				Context context = beaconModule.getContext();
				// Without a context the caller receives the string "unsupported" instead of the
				// monitor's result.
				return context == null ? "unsupported" : TagEventMonitor.setWatchedUuids(context, uuids);
			}
			case 3:
			{
				Object[] args = (Object[])arg;
				args.getClass();
				Promise permission = (Promise)args[0];
				BeaconModule beaconModule = this.module;
				Context context = beaconModule.getContext();
				String state;
				if (context == null) {
					state = "denied";
					permission.resolve(state);
					return Unit.INSTANCE;
				}

				Iterable required = (Iterable)BeaconModule.requiredPermissions();
				// An empty required-permission collection resolves "granted" at once. A
				// non-Collection iterable skips this shortcut but reaches the same answer through
				// the loop below.
				if (required instanceof Collection && ((Collection)required).isEmpty()) {
					state = "granted";
					permission.resolve(state);
					return Unit.INSTANCE;
				}

				// The first permission not granted resolves "denied". The promise is
				// resolved exactly once on every path.
				Iterator iterator = required.iterator();
				while (iterator.hasNext()) {
					String name = (String)iterator.next();
					if (ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED) {
						continue;
					}
					 permission.resolve("denied");
					return Unit.INSTANCE;
				}

				permission.resolve("granted");
				return Unit.INSTANCE;
			}
			case 4: {
				Object[] args = (Object[]) arg;
				args.getClass();
				Promise permission = (Promise) args[0];
				BeaconModule beaconModule = this.module;
				return beaconModule.handler.post(new ModuleRunnable2(14, permission, beaconModule));
			}
			case 5:
			{
				Object[] args = (Object[])arg;
				args.getClass();
				BeaconModule beaconModule = this.module;
				Context context = beaconModule.getContext();
				// Stopping is skipped when there is no context, yet `true` is still returned.
				if (context != null) {
					TagEventMonitor.stopMonitoring(context);
				}

				return Boolean.TRUE;
			}
			case 6: {
				Object[] args = (Object[]) arg;
				args.getClass();
				String identifier = (String) args[0];
				BeaconModule beaconModule = this.module;
				KBeacon beacon = beaconModule.findBeacon(identifier);
				// An identifier with no matching beacon yields "unknown", and the same variable is
				// reused to hold the result.
				identifier = beacon == null ? "unknown" : BeaconModule.connectionStateName(beacon);
				return identifier;
			}
			case 7: {
				Object[] args = (Object[]) arg;
				args.getClass();
				BeaconModule beaconModule = this.module;
				Context context = beaconModule.getContext();
				if (context == null) {
					arg = CollectionsKt.emptyList();
				} else {
					// Holding `TagEventMonitor.LOCK` keeps the read and the removal of "pending"
					// together as one step for any other code that takes that lock.
					synchronized (TagEventMonitor.LOCK) {
						SharedPreferences prefs = context.getSharedPreferences("ikp.tagEvents", 0);
						Object rawArr;
						try {
							rawArr = new JSONArray(prefs.getString("pending", "[]"));
						} catch (Throwable e) {
							// A stored string that fails to parse becomes a failure marker, which
							// the next lines replace with an empty array, so a parse error yields
							// an empty list.
							rawArr = ResultKt.createFailure(e);
						}
						JSONArray emptyArr = new JSONArray();
						JSONArray pendingArray = (JSONArray) (rawArr instanceof Result.Failure ? emptyArr : rawArr);

						// The stored queue is removed with a synchronous `commit` before its
						// entries are converted, so each pending entry is handed out at most once.
						prefs.edit().remove("pending").commit();
						List events = new ArrayList();
						IntIterator indices = RangesKt.until(0, pendingArray.length()).iterator();

						while (indices.hasNext()) {
							int index = indices.nextInt();
							JSONObject obj = pendingArray.optJSONObject(index);
							Map event;
							// Slots that are not JSON objects become null and are skipped. Missing
							// fields fall back to the opt* defaults, and every kept entry is
							// tagged `background=true`.
							if (obj == null) {
								event = null;
							} else {
								event = MapsKt.mapOf(new Pair[]{new Pair("uuid", obj.optString("uuid")), new Pair("major", obj.optInt("major")), new Pair("minor", obj.optInt("minor")), new Pair("rssi", obj.optInt("rssi")), new Pair("ts", obj.optDouble("ts")), new Pair("background", Boolean.TRUE)});
							}

							if (event != null) {
								events.add(event);
							}
						}

						arg = events;
					}
				}

				return arg;
			}
			case 8: {
				Object[] args = (Object[]) arg;
				args.getClass();
				BeaconModule beaconModule = this.module;
				Context context = beaconModule.getContext();
				String state;
				if (context == null) {
					state = "undetermined";
				} else {
					Iterator permissions = ((Iterable) BeaconModule.requiredPermissions()).iterator();
					// This returns "granted" once every permission passes. The first missing
					// permission ends the loop with "undetermined", so this case never reports
					// "denied", unlike case 3.
					do {
						if (!permissions.hasNext()) {
							return "granted";
						}
					} while (ContextCompat.checkSelfPermission(context, (String) permissions.next()) == PackageManager.PERMISSION_GRANTED);

					state = "undetermined";
				}

				return state;
			}
			default: {
				Object[] arr = (Object[]) arg;
				arr.getClass();
				KBeaconsMgr beaconsMgr = this.module.beaconManager;
				String state;
				// Without a beacon manager the state is "unknown". Otherwise Bluetooth enablement
				// maps to "on" or "off". Any `caseIndex` outside 0 to 8 lands here.
				if (beaconsMgr == null) {
					state = "unknown";
				} else {
					state = beaconsMgr.isBluetoothEnable() ? "on" : "off";
				}

				return state;
			}
		}
	}
}
