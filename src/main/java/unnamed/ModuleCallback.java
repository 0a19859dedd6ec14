/*
 * A single Function2 serves many bridge functions and picks the body by callbackId. Ids 0 and 1
 * take a view and a property value and update that view. Every other id takes an argument array
 * and a promise, reads its inputs from fixed array positions, and acts on call, fetch, intent,
 * orientation, scheduler or watch-face helpers; some of these ids answer the promise with a fixed
 * result. The getClass calls throw NullPointerException on a null input before any work starts,
 * and a wrong argument type fails with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import expo.modules.callkitintegration.CallConnectionService;
import expo.modules.callkitintegration.OngoingCallService;
import expo.modules.fetch.NativeRequest;
import expo.modules.fetch.NativeResponse;
import expo.modules.screenorientation.enums.OrientationLock;
import expo.modules.updates.reloadscreen.ReloadScreenOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ModuleCallback implements Function2 {
	/**
	 * Selects the case in invoke; any id without its own case, including a negative one, falls
	 * into the watch-face default.
	 */
	public final int callbackId;

	public ModuleCallback(int callbackId) {
		this.callbackId = callbackId;
	}

	@Override // kotlin.jvm.functions.Function2
	public final Object invoke(Object obj, Object obj2) {
		int i = this.callbackId;
		BackgroundStyle backgroundStyle = null;
		switch (i) {
			case 0: {
				View view = (View) obj;
				String str = (String) obj2;
				view.getClass();
				// A null value passes null to applyBackground; otherwise the string is parsed by
				// SecretStore.fromString first.
				if (str != null) {
					BackgroundStyle.Companion.getClass();
					backgroundStyle = SecretStore.fromString(str);
				}
				ViewUtils.applyBackground(view, backgroundStyle);
				return Unit.INSTANCE;
			}
			case 1: {
				View view2 = (View) obj;
				ReadableArray readableArray = (ReadableArray) obj2;
				view2.getClass();
				// A null array yields the shared empty list. Otherwise entries are parsed in
				// order, and any entry that ItemParser returns null for is skipped.
				List emptyList = EmptyList.INSTANCE;
				if (readableArray != null) {
					emptyList = new ArrayList();
					int size = readableArray.size();
					for (int i2 = 0; i2 < size; i2++) {
						ReadableMap map = readableArray.getMap(i2);
						Context context = view2.getContext();
						context.getClass();
						ViewItem viewItem = ItemParser.parse(context, map);
						if (viewItem != null) {
							emptyList.add(viewItem);
						}
					}
				}
				ViewUtils.applyItems(view2, emptyList);
				return Unit.INSTANCE;
			}
			case 2:
				Object[] objArr = (Object[]) obj;
				Promise promise = (Promise) obj2;
				objArr.getClass();
				promise.getClass();
				String str1 = (String) objArr[0];
				// Resolves the same fixed answer whatever string is passed: not granted, status
				// notAvailable, biometry none, code 0.
				Pair[] pairs = new Pair[4];
				pairs[0] = new Pair<>("granted", Boolean.FALSE);
				pairs[1] = new Pair<>("status", "notAvailable");
				pairs[2] = new Pair<>("biometry", "none");
				pairs[3] = new Pair<>("code", 0);
				promise.resolve(MapBuilders.buildMap(pairs));
				return Unit.INSTANCE;
			case 3:
				Object[] objArr2 = (Object[]) obj;
				Promise promise2 = (Promise) obj2;
				objArr2.getClass();
				promise2.getClass();
				String str2 = (String) objArr2[0];
				ConcurrentHashMap connections = CallConnectionService.connections;
				// Answers the call whose id is the first argument, then logs it.
				CallHelper.answerCall(str2);
				System.out.println((Object) "[CallKitIntegration] Call connected: " + str2);
				return Unit.INSTANCE;
			case 4:
				Object[] objArr3 = (Object[]) obj;
				Promise promise3 = (Promise) obj2;
				objArr3.getClass();
				promise3.getClass();
				String str3 = (String) objArr3[0];
				ConcurrentHashMap connections2 = CallConnectionService.connections;
				// Rejects the call named by the first argument, passing 2 as
				// CallHelper.rejectCall's first argument.
				CallHelper.rejectCall(2, str3);
				return Unit.INSTANCE;
			case 5:
				Object[] objArr4 = (Object[]) obj;
				Promise promise4 = (Promise) obj2;
				objArr4.getClass();
				promise4.getClass();
				// Only logs the call id; nothing else happens on Android, and case 6 does the same
				// for answerCall.
				String str4 = HashUtil.concat("[CallKitIntegration] fulfillAnswerAction: ", (String) objArr4[0], " (no-op on Android)");
				System.out.println((Object) str4);
				return Unit.INSTANCE;
			case 6:
				Object[] objArr5 = (Object[]) obj;
				Promise promise5 = (Promise) obj2;
				objArr5.getClass();
				promise5.getClass();
				String str5 = HashUtil.concat("[CallKitIntegration] answerCall: ", (String) objArr5[0], " (no-op on Android)");
				System.out.println((Object) str5);
				return Unit.INSTANCE;
			case 7:
				Object[] objArr6 = (Object[]) obj;
				Promise promise6 = (Promise) obj2;
				objArr6.getClass();
				promise6.getClass();
				String str6 = (String) objArr6[0];
				ConcurrentHashMap connections3 = CallConnectionService.connections;
				// Reads the call's current audio route and sets it again, logging the route's
				// name; when no route is known, nothing is done.
				Integer audioRoute = CallHelper.getAudioRoute(str6);
				if (audioRoute != null) {
					int intValue = audioRoute.intValue();
					CallHelper.setAudioRoute(intValue, str6);
					String f = "[CallKitIntegration] Re-asserted Telecom audio route: ".concat(CallHelper.getAudioRouteName(intValue));
					System.out.println((Object) f);
				}
				return Unit.INSTANCE;
			case 8:
				Object[] objArr7 = (Object[]) obj;
				Promise promise7 = (Promise) obj2;
				objArr7.getClass();
				promise7.getClass();
				Map map2 = (Map) objArr7[0];
				OngoingCallService currentInstance = OngoingCallService.instance;
				// The map is stored on the class even when no service is running. A running
				// instance also gets ServiceRunnable(service, 0) posted to its main handler.
				OngoingCallService.callData = map2;
				OngoingCallService ongoingCallService = OngoingCallService.instance;
				if (ongoingCallService != null) {
					ongoingCallService.mainHandler.post(new ServiceRunnable(ongoingCallService, 0));
				}
				return Unit.INSTANCE;
			case 9:
				Object[] objArr8 = (Object[]) obj;
				Promise promise8 = (Promise) obj2;
				objArr8.getClass();
				promise8.getClass();
				Uri uri = (Uri) objArr8[0];
				return Unit.INSTANCE;
			case 10:
				Object[] objArr9 = (Object[]) obj;
				Promise promise9 = (Promise) obj2;
				objArr9.getClass();
				promise9.getClass();
				((NativeResponse) objArr9[0]).cancel();
				return Unit.INSTANCE;
			case 11:
				Object[] objArr10 = (Object[]) obj;
				Promise promise10 = (Promise) obj2;
				objArr10.getClass();
				promise10.getClass();
				NativeResponse nativeResponse = (NativeResponse) objArr10[0];
				// Waits for BODY_COMPLETED on the response; the promise goes to the
				// ResponseListener and is not settled here. Case 12 differs only in passing 1 to
				// the listener instead of 0.
				nativeResponse.subscribe(ListHelper.listOf(ResponseEvent.BODY_COMPLETED), new ResponseListener(nativeResponse, promise10, 0));
				return Unit.INSTANCE;
			case 12:
				Object[] objArr11 = (Object[]) obj;
				Promise promise11 = (Promise) obj2;
				objArr11.getClass();
				promise11.getClass();
				NativeResponse nativeResponse2 = (NativeResponse) objArr11[0];
				nativeResponse2.subscribe(ListHelper.listOf(ResponseEvent.BODY_COMPLETED), new ResponseListener(nativeResponse2, promise11, 1));
				return Unit.INSTANCE;
			case 13:
				Object[] objArr12 = (Object[]) obj;
				Promise promise12 = (Promise) obj2;
				objArr12.getClass();
				promise12.getClass();
				((NativeRequest) objArr12[0]).cancel();
				return Unit.INSTANCE;
			case 14:
				Object[] objArr13 = (Object[]) obj;
				Promise promise13 = (Promise) obj2;
				objArr13.getClass();
				promise13.getClass();
				String str7 = (String) objArr13[0];
				// Clears the pending flag, then dispatches the stored intent only when it has a
				// MIME type. The intent is dropped after dispatch, so a later call will not send
				// it again; an intent without a type stays stored.
				IntentState.pending = false;
				Intent intent = IntentState.pendingIntent;
				if ((intent != null ? intent.getType() : null) != null) {
					Intent intent2 = IntentState.pendingIntent;
					intent2.getClass();
					IntentDispatcher.dispatch(intent2);
					IntentState.pendingIntent = null;
				}
				return Unit.INSTANCE;
			case 15:
				Object[] objArrPermissions = (Object[]) obj;
				Promise promisePermissions = (Promise) obj2;
				objArrPermissions.getClass();
				promisePermissions.getClass();
				// Speech permissions are reported as granted, never expiring and not askable
				// again; case 16 resolves the same bundle for the request call.
				Log.w("ESRModule", "getSpeechRecognizerPermissionsAsync is not supported on Android. Returning a granted permission response.");
				BaseBundle bundle = new Bundle();
				bundle.putString("expires", "never");
				bundle.putString("status", "granted");
				bundle.putBoolean("canAskAgain", false);
				bundle.putBoolean("granted", true);
				promisePermissions.resolve(bundle);
				return Unit.INSTANCE;
			case 16:
				Object[] objArrRequest = (Object[]) obj;
				Promise promiseRequest = (Promise) obj2;
				objArrRequest.getClass();
				promiseRequest.getClass();
				Log.w("ESRModule", "requestSpeechRecognizerPermissionsAsync is not supported on Android. Returning a granted permission response.");
				BaseBundle bundle2 = new Bundle();
				bundle2.putString("expires", "never");
				bundle2.putString("status", "granted");
				bundle2.putBoolean("canAskAgain", false);
				bundle2.putBoolean("granted", true);
				promiseRequest.resolve(bundle2);
				return Unit.INSTANCE;
			case 17:
				Object[] objArrInfo = (Object[]) obj;
				Promise promiseInfo = (Promise) obj2;
				objArrInfo.getClass();
				promiseInfo.getClass();
				try {
					if (false) {
						throw (LanToolsException) null;
					}
					// The system info is resolved as a value. A LanToolsException caught here
					// becomes a rejection carrying its code and message.
					promiseInfo.resolveValue(SystemInfoProvider.getInfo());
				} catch (LanToolsException e) {
					promiseInfo.reject(e.code, e.message, null);
				}
				return Unit.INSTANCE;
			case 18:
				Object[] objArrOrientation = (Object[]) obj;
				Promise promiseOrientation = (Promise) obj2;
				objArrOrientation.getClass();
				promiseOrientation.getClass();
				// The first argument must be a boxed Integer; it goes straight to
				// OrientationLocker.lock.
				int orientationValue = ((Integer) objArrOrientation[0]).intValue();
				OrientationLock.Companion.getClass();
				OrientationLocker.lock(orientationValue);
				return Unit.INSTANCE;
			case 19:
				Object[] objArr14 = (Object[]) obj;
				Promise promise14 = (Promise) obj2;
				objArr14.getClass();
				promise14.getClass();
				ReloadScreenOptions reloadScreenOptions = (ReloadScreenOptions) objArr14[0];
				return Unit.INSTANCE;
			case 20:
				Object[] objArr15 = (Object[]) obj;
				Promise promise15 = (Promise) obj2;
				objArr15.getClass();
				promise15.getClass();
				long timeout = ((Long) objArr15[0]).longValue();
				Scheduler companion = Scheduler.Companion;
				// The first argument must be a boxed Long; it sets the timeout on the scheduler
				// returned by Scheduler.current().
				Scheduler.current().setTimeout(timeout);
				return Unit.INSTANCE;
			default:
				Object[] objArr16 = (Object[]) obj;
				Promise promise16 = (Promise) obj2;
				objArr16.getClass();
				promise16.getClass();
				// Any id not listed above lands here and treats the first argument as a list of
				// faces to sync.
				WatchFaceBridge.syncFaces((List) objArr16[0]);
				return Unit.INSTANCE;
		}
	}
}
