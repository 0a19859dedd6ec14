/*
 * Bundles nine unrelated callbacks into one Kotlin Function1. A constructor stores an operation
 * code and up to three captured objects. invoke switches on that code, casts the captured objects
 * and its single argument to the types the chosen branch expects, and runs that branch. Codes 1 to
 * 8 each pick their own branch, and any other code falls to the default, which emits a tab state
 * change event. A caller must pair each code with captured objects of matching types, or the casts
 * throw ClassCastException. Most branches return Unit; the history branch returns null, and two
 * return the argument or a delegated call's result.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.service.autofill.Dataset;

import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.ReactInstance;
import com.facebook.react.uimanager.events.EventDispatcher;

import expo.modules.androidautofill.AutofillPickerActivity;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AutofillResultHandler implements Function1 {
    public final int operation;
    /**
     * The three slots hold different types for each operation; for operation 2 they are the entry,
     * the expected key name and the set key.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        Unit unit = Unit.INSTANCE;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        int operation = this.operation;
        switch (operation) {
            case 1:
                {
                    ResultSink sink = (ResultSink) first;
                    BrotherPrintHelper helper = (BrotherPrintHelper) second;
                    PrinterRequest request = (PrinterRequest) third;
                    // Reports the request as offline with a timeout message; the timeout becomes
                    // whole seconds by long division, so 2500 ms shows as 2.
                    sink.accept(BrotherPrintHelper.withStatus(request, new PrinterStatus("offline", StringConcat.surround(helper.timeoutMillis / 1000L, "no answer within ", " s"), request.identifier)));
                    return unit;
                }
            case 2:
                {
                    String entry = (String) first;
                    String expectedName = (String) second;
                    PreferenceKey setKey = (PreferenceKey) third;
                    // The argument is the preferences object being edited, and every read and
                    // write below goes through it.
                    Result preferences = (Result) argument;
                    Long zero = 0L;
                    PreferenceKey countKey = EntryHistory.COUNT_KEY;
                    PreferenceKey lastKey = EntryHistory.LAST_KEY;
                    String smallestKeyName = "";
                    // When the entry equals the last recorded one, the count is left alone. If
                    // findKey places the entry under a key whose name differs from expectedName,
                    // the entry is removed there and added to the set under setKey.
                    if (((String) DefaultValues.copyValueOr(preferences, lastKey, "")).equals(entry)) {
                        PreferenceKey existingKey = EntryHistory.findKey(preferences, entry);
                        if (existingKey != null && !existingKey.name.equals(expectedName)) {
                            EntryHistory.removeKey(preferences, entry);
                            // Copies the stored set into a fresh HashSet before adding, so the set
                            // read out is not changed in place; a missing key starts from an empty
                            // set.
                            HashSet set = new HashSet<>((Collection) DefaultValues.copyValueOr(preferences, setKey, new HashSet<>()));
                            set.add(entry);
                            preferences.set(setKey, set);
                        }
                    } else {
                        long count = (Long) DefaultValues.copyValueOr(preferences, countKey, zero);
                        // Eviction runs only when this entry would make the count exactly 30. With
                        // a stored count of 29, the smallest stored string is dropped, the count
                        // is set to 28, and the final write stores 29 again.
                        if (count + 1L == 30L) {
                            long currentCount = (Long) DefaultValues.copyValueOr(preferences, countKey, zero);
                            Set smallestSet = new HashSet<>();
                            String smallest = null;
                            // Find the smallest value stored in any set-valued preference
                            for (Map.Entry mapEntry : (Set<Map.Entry>) preferences.asMap().entrySet()) {
                                if (mapEntry.getValue() instanceof Set) {
                                    Set value = (Set) mapEntry.getValue();
                                    for (String candidate : (Set<String>) value) {
                                        // Only a strictly smaller candidate replaces the current
                                        // one, so on ties the first one met in the map's iteration
                                        // order wins.
                                        if (smallest != null && smallest.compareTo(candidate) <= 0) {
                                            continue;
                                        }
                                        smallestKeyName = ((PreferenceKey) mapEntry.getKey()).name;
                                        smallest = candidate;
                                        smallestSet = value;
                                    }
                                }
                            }
                            HashSet trimmed = new HashSet<>(smallestSet);
                            trimmed.remove(smallest);
                            // Writes the trimmed set back under a new key built from the winning
                            // entry's key name.
                            preferences.set(new PreferenceKey(smallestKeyName), trimmed);
                            count = currentCount - 1L;
                            preferences.set(countKey, count);
                        }
                        HashSet set = new HashSet<>((Collection) DefaultValues.copyValueOr(preferences, setKey, new HashSet<>()));
                        set.add(entry);
                        preferences.set(setKey, set);
                        // Each new entry raises the count by one and becomes the last entry, which
                        // the equality check at the top compares against next time.
                        preferences.set(countKey, count + 1L);
                        preferences.set(lastKey, entry);
                    }
                    return null;
                }
            case 3:
                {
                    BeaconModule module = (BeaconModule) first;
                    Pair[] pairs = new Pair[2];
                    String address = (String) second;
                    Promise promise = (Promise) third;
                    String advertising = (String) argument;
                    // Disconnects the beacon first, then resolves the promise with a two-entry
                    // map: the formatted MAC under mac, and the string argument under advertising.
                    module.disconnectBeacon(address);
                    String mac = MacFormat.format(address);
                    pairs[0] = new Pair<>("mac", mac);
                    pairs[1] = new Pair<>("advertising", advertising);
                    promise.invoke(MapBuilders.mapOf(pairs), null, null);
                    return unit;
                }
            case 4:
                {
                    TaskRegistry registry = (TaskRegistry) first;
                    String key = (String) second;
                    SettleCallback callback = (SettleCallback) third;
                    ResultUtilsKt result = (ResultUtilsKt) argument;
                    // A Failure result drops the key from the running map, while success leaves it
                    // there; the callback gets the result either way.
                    if (result.value instanceof Failure) {
                        ((ConcurrentHashMap) registry.running).remove(key);
                    }
                    callback.invoke(result);
                    return unit;
                }
            case 5:
                {
                    TaskRegistry registry = (TaskRegistry) first;
                    String key = (String) second;
                    SettleCallback callback = (SettleCallback) third;
                    Promise2 promise = callback.promise;
                    LanToolsModule module = callback.module;
                    LanToolsException exception = (LanToolsException) argument;
                    // A non-null exception unregisters the key and settles the promise with a
                    // Failure wrapping it. A null exception settles the promise with the key
                    // itself as the value.
                    if (exception != null) {
                        ((ConcurrentHashMap) registry.running).remove(key);
                        LanToolsModule.settle(module, promise, new Failure(exception));
                    } else {
                        LanToolsModule.settle(module, promise, key);
                    }
                    return unit;
                }
            case 6:
                {
                    PendingCall call = (PendingCall) first;
                    CallRequest request = (CallRequest) second;
                    ReactApplicationContext context = (ReactApplicationContext) third;
                    Void result = (Void) argument;
                    // Completes the pending call with the request and a context resolved from the
                    // React application context. It then returns the argument, which can only be
                    // null because Void has no instances.
                    call.complete(request, ContextResolver.resolve(context));
                    return result;
                }
            case 7:
                {
                    String id = (String) first;
                    ImageLoadState state = (ImageLoadState) second;
                    Function1 onSuccess = (Function1) third;
                    Drawable drawable = (Drawable) argument;
                    // Delivers the drawable only if it belongs to the request the state currently
                    // tracks and no result is set yet. A drawable for another request id, or one
                    // that arrives after a result, is dropped.
                    if (ErrorHelper.areEqual(id, state.requestId) && state.result == null) {
                        onSuccess.invoke(new DrawableResult(drawable));
                    }
                    return unit;
                }
            case 8:
                // Passes the three captured values and the argument to ReactHostImpl.z and returns
                // its result.
                return ReactHostImpl.z((String) first, (String) second, (NativeArray) third, (ReactInstance) argument);
            default:
                {
                    TabsNavigationState tabsNavigationState = (TabsNavigationState) first;
                    TabsNavigationStateUpdateRequest tabsNavigationStateUpdateRequest = (TabsNavigationStateUpdateRequest) second;
                    TabIndex index = (TabIndex) third;
                    TabScreen screen = (TabScreen) argument;
                    // Builds the event from the screen's emitter, using the surface id from its
                    // React context and its view tag, and adds the captured state, update request
                    // and index; the emitter's dispatcher then receives it.
                    TabsEventEmitter emitter = screen.getEventEmitter$react_native_screens_release();
                    ((EventDispatcher) emitter.dispatcher).h(new TabsStateChangeEvent(SurfaceIds.surfaceIdOf((ReactContext) emitter.reactContext), emitter.viewTag, tabsNavigationState, tabsNavigationStateUpdateRequest, index));
                    return unit;
                }
        }
    }

    /**
     * The operation code comes last, after the three captured values.
     */
    public AutofillResultHandler(Object first, Object second, Object third, int operation) {
        this.operation = operation;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Shortcut for the history branch: fixes operation 2 and stores the entry, expected name and
     * set key in the three slots in that order.
     */
    public AutofillResultHandler(EntryHistory history, String entry, String expectedName, PreferenceKey setKey) {
        this.operation = 2;
        this.first = entry;
        this.second = expectedName;
        this.third = setKey;
    }
}
