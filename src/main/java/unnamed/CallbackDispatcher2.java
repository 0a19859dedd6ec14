/*
 * Implements one Function1 whose integer kind chooses among many small callbacks, each built from
 * two captured operands, first and second, plus the single argument passed to invoke. Several
 * kinds are completion handlers: they read a nullable Throwable and forward it, or a success
 * value, into a continuation, a result handle or a set of pending continuations. Others run
 * cleanup on completion, such as unregistering a listener, removing a posted task or dropping a
 * deferred. Others pass a connection to static DAO helpers, build layout constraints, edit JSON
 * parameters, filter items or dispatch UI events. Kind, first and second are fixed at
 * construction, and invoke may run any number of times.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import androidx.work.impl.model.Dependency;
import androidx.work.impl.model.DependencyDao_Impl;
import androidx.work.impl.model.Preference;
import androidx.work.impl.model.PreferenceDao_Impl;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao_Impl;
import androidx.work.impl.model.WorkName;
import androidx.work.impl.model.WorkNameDao_Impl;
import androidx.work.impl.model.WorkProgress;
import androidx.work.impl.model.WorkProgressDao_Impl;
import androidx.work.impl.model.WorkSpecDao_Impl;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.ReactInstance;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.jalderix.nitro.image.HybridImageLoader;
import com.jalderix.nitro.image.HybridImageSpec;
import com.jalderix.nitro.image.HybridImageView;

import expo.modules.androidautofill.IknowpcAutofillService;
import expo.modules.androidautofill.IknowpcCredentialProviderService;
import expo.modules.sqlite.SQLiteModule;

import io.github.expo.modules.v2.types.TypeDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public final class CallbackDispatcher2 implements Function1 {
    /**
     * Selects the branch in invoke; 8, 9, 10, negative values and anything above 28 have no case
     * of their own and fall into the default WorkSpec branch.
     */
    public final int kind;
    /**
     * The types of first and second depend on kind, and each branch casts them, so a mismatched
     * pair only fails with ClassCastException when invoke runs.
     */
    public final Object first;
    public final Object second;

    public CallbackDispatcher2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The tag is not stored; kind is fixed to 2, the first parameter goes to second and the second
     * parameter goes to first.
     */
    public CallbackDispatcher2(Continuation second, Continuation first, DispatchTag tag) {
        this.kind = 2;
        this.second = second;
        this.first = first;
    }

    @Override
    public final Object invoke(Object argument) {
        // Side-effect branches return Unit.INSTANCE, predicate branches return a boxed Boolean,
        // and delegating branches return whatever their helper returns.
        switch (this.kind) {
            case 0: {
                Continuation continuation = (Continuation) this.second;
                Throwable error = (Throwable) argument;
                SuspendableValue source = (SuspendableValue) this.first;

                // Calling getClass on a null reference throws NullPointerException, so these calls
                // reject a null source or continuation before anything is resumed.
                source.getClass();
                continuation.getClass();
                // A null argument means normal completion; a CancellationException goes to cancel
                // rather than resumeWithException, so cancellation stays cancellation for the
                // continuation.
                if (error != null) {
                    if (error instanceof CancellationException) {
                        continuation.cancel((CancellationException) error);
                    } else {
                        continuation.resumeWithException(error);
                    }
                } else {
                    // The source value is read only on the success path.
                    continuation.resume(source.getValue());
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ResultHandle handle = (ResultHandle) this.first;
                Deferred deferred = (Continuation) this.second;
                Throwable t = (Throwable) argument;

                // Uses the same three-way routing as case 0, aimed at a result handle; on success
                // the value comes from deferred.await().
                if (t != null) {
                    if (t instanceof CancellationException) {
                        handle.cancel();
                    } else {
                        handle.fail(t);
                    }
                } else {
                    handle.complete(deferred.await());
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Deferred deferred = (Continuation) this.second;
                Continuation continuation = (Continuation) this.first;
                Throwable error = (Throwable) argument;

                // Mirrors case 0, except that the success value is taken from the deferred and
                // cast to ResultHolder.
                if (error != null) {
                    if (error instanceof CancellationException) {
                        continuation.cancel((CancellationException) error);
                    } else {
                        continuation.resumeWithException(error);
                    }
                } else {
                    ResultHolder result = (ResultHolder) deferred.await();
                    continuation.resume(result);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                final DependencyDao_Impl ref = (DependencyDao_Impl) this.first;
                final Dependency paramDirectories = (Dependency) this.second;
                final SqlConnection2 _connection = (SqlConnection2) argument;
                // Hands the captured DAO and entity to its static helper along with the connection
                // passed to invoke; cases 15, 24, 27, 28 and the default branch follow the same
                // pattern.
                return DependencyDao_Impl.b(ref, paramDirectories, _connection);
            }
            case 4: {
                ListenerHolder listenerHolder = (ListenerHolder) this.first;
                Listener listener = (Listener) this.second;
                Throwable error = (Throwable) argument;

                // The error argument is never read, so the listener is unregistered after a normal
                // or a failed completion alike.
                listenerHolder.listeners.unregister(listener);
                return Unit.INSTANCE;
            }
            case 5: {
                Measurable measurable = (Measurable) argument;
                Anchor vertical = (Anchor) this.first;
                Anchor horizontal = (Anchor) this.second;

                measurable.getClass();
                // Flags combine as bits: a horizontal anchor adds 4 and a vertical anchor adds 2,
                // so both give 6, only vertical gives 2 and neither gives 0.
                return LayoutCalculator.calculate(ConstraintsFactory.from(measurable), false, (horizontal != null ? 4 : 0) | (vertical != null ? 2 : 0));
            }
            case 6: {
                HandlerHolder mainHandler = (HandlerHolder) this.first;
                RunnableTask task = (RunnableTask) this.second;
                Throwable error = (Throwable) argument;

                // Removes the task from the handler whether or not an error arrived, so a post
                // that is still queued does not run after completion.
                mainHandler.handler.removeCallbacks(task);
                return Unit.INSTANCE;
            }
            case 7: {
                HybridImageLoader hybridImageLoader = (HybridImageLoader) this.first;
                HybridImageView hybridImageView = (HybridImageView) this.second;
                HybridImageSpec temp = (HybridImageSpec) argument;
                return HybridImageLoader.e(hybridImageLoader, hybridImageView, temp);
            }
            case 11: {
                final PasskeyCallback callback = (PasskeyCallback) this.first;
                final SshSession session = (SshSession) this.second;
                final byte[] bytes = (byte[]) argument;
                bytes.getClass();
                final String hostLabel = session.hostAlias;
                // Flag 2 is Base64.NO_WRAP, so the text has no line breaks and no trailing
                // newline.
                String encoded = Base64.encodeToString(bytes, 2);
                encoded.getClass();
                // The callback receives the host alias first and the encoded bytes second.
                callback.invoke(hostLabel, encoded);
                return Unit.INSTANCE;
            }
            case 12: {
                final Function2 callback = (Function2) this.first;
                final SocketReader reader = (SocketReader) this.second;
                final byte[] bytes = (byte[]) argument;
                // Works like case 11, but takes the host alias from a socket reader and calls a
                // plain Function2.
                bytes.getClass();
                final String hostLabel = reader.hostAlias;
                String encoded = Base64.encodeToString(bytes, 2);
                encoded.getClass();
                callback.invoke(hostLabel, encoded);
                return Unit.INSTANCE;
            }
            case 13: {
                final String value = (String) this.first;
                final String key = (String) this.second;
                final String rawParams = (String) argument;
                JSONObject obj = null;
                // A null raw string starts from an empty map; a malformed one rethrows the JSON
                // parse error unchecked through sneakyThrow.
                if (rawParams != null) {
                    try {
                        obj = new JSONObject(rawParams);
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                LinkedHashMap params;

                if (obj != null) {
                    final ParsedValues parsedParams = JsonMaps.parse(obj);
                    params = new LinkedHashMap(parsedParams);
                } else {
                    params = new LinkedHashMap();
                }
                // A non-null value sets the key and a null value removes it; for example, raw
                // {"a":"1"} with key "b" and value "2" gives a and b, while key "a" with a null
                // value gives an empty map.
                if (value != null) {
                    params.put(key, value);
                } else {
                    params.remove(key);
                }
                final Map parsedParams = MapBuilders.copyOf(params);
                final Map sanitizedParams = new LinkedHashMap(MapBuilder.capacityFor(parsedParams.size()));
                final Iterator paramsIt = parsedParams.entrySet().iterator();
                while (paramsIt.hasNext()) {
                    final Map.Entry entry = (Map.Entry) paramsIt.next();
                    // Each value must be a String, or the cast throws ClassCastException.
                    sanitizedParams.put(
                            entry.getKey(),
                            ValueFactory.create((String) entry.getValue())
                    );
                }
                final Set keys = sanitizedParams.keySet();
                final Iterator keysIt = keys.iterator();
                while (keysIt.hasNext()) {
                    final String next = (String) keysIt.next();
                    // Every key passes through KeyValidator.validate before any text is built.
                    KeyValidator.validate(next);
                }
                final Map finalParams = Collections.unmodifiableMap(sanitizedParams);
                final StringBuilder sb = new StringBuilder();
                boolean delimiter = false;
                for (Object paramRaw : finalParams.entrySet()) {
                    final Map.Entry param = (Map.Entry) paramRaw;
                    // A comma and a space go before every entry except the first, giving text like
                    // a=1, b=2.
                    if (delimiter) {
                        sb.append(", ");
                    } else {
                        delimiter = true;
                    }
                    final String paramKey = (String) param.getKey();
                    final ValueSerializable paramValue = (ValueSerializable) param.getValue();
                    sb.append(paramKey);
                    // An entry whose value reports Boolean.TRUE appends its params after the key
                    // instead of =value.
                    if (Boolean.TRUE.equals(paramValue.get())) {
                        final KeyParams params_ = paramValue.getParams();
                        params_.appendTo(sb);
                    } else {
                        sb.append("=");
                        paramValue.appendValue(sb);
                    }
                }
                // The return value is the JSON text of the edited parameter map.
                String result = new JSONObject(parsedParams).toString();

                result.getClass();
                return result;
            }
            case 14: {
                final List items = (List) this.first;
                final Function1 callback = (Function1) this.second;
                final Item item = (Item) argument;
                item.getClass();
                // Invokes the callback only for items that the list contains, and reports whether
                // it did.
                if (items.contains(item)) {
                    callback.invoke(item);
                    return true;
                }
                return false;
            }
            case 15: {
                final PreferenceDao_Impl ref = (PreferenceDao_Impl) this.first;
                final Preference paramPreference = (Preference) this.second;
                final SqlConnection2 _connection = (SqlConnection2) argument;
                return PreferenceDao_Impl.c(ref, paramPreference, _connection);
            }
            case 16: {
                final ReactHostImpl ref = (ReactHostImpl) this.first;
                final JSBundleLoader bundleLoader = (JSBundleLoader) this.second;
                final ReactInstance reactInstance = (ReactInstance) argument;
                return ReactHostImpl.n(ref, bundleLoader, reactInstance);
            }
            case 17: {
                final ReactHostImpl ref = (ReactHostImpl) this.first;
                final String bundleURL = (String) this.second;
                final HostState hostState = (HostState) argument;
                return ReactHostImpl.y(ref, bundleURL, hostState);
            }
            case 18: {
                final ValueStore store = (ObservableValueStore) this.first;
                final Key key = (Key) this.second;
                final Double eventData = (Double) argument;
                eventData.getClass();
                key.getClass();
                // The value is stored before notifyChanged, so observers that read the store see
                // the new double.
                store.values.put(key, eventData);
                store.notifyChanged();
                return Unit.INSTANCE;
            }
            case 19: {
                final String name = (String) this.first;
                final expo.modules.sqlite.b ref = (expo.modules.sqlite.b) this.second;
                final Entry entry = (Entry) argument;
                TypeDescriptor.Parametrized descriptor = SQLiteModule.e;
                entry.getClass();
                // Matches only when the entry's key equals name, its value equals ref and ref.b is
                // false.
                return entry.key.equals(name) && entry.value.equals(ref) && !ref.b;
            }
            case 20: {
                final ClosableHolder ref = (ClosableHolder) this.first;
                final Container container = (Container) this.second;
                final Owner owner = (Owner) argument;
                owner.getClass();
                // True when the owner is neither ref's target nor among the container's owners;
                // otherwise the owner is cast to StatefulOwner and is accepted only if it is
                // INACTIVE.
                return (
                        owner != ref.target
                                && !CollectionUtils.contains(container.owner, owner)
                )
                        || ((StatefulOwner) owner).getStateHolder().getActivityState() == ActivityState.INACTIVE;
            }
            case 21: {
                final ToolbarHost ref = (ToolbarHost) this.first;
                final String id = (String) this.second;
                final MenuChange change = (MenuChange) argument;
                change.getClass();
                Drawable selectedIcon;
                // CACHED reuses the drawable stored for id, a DrawableChange stores its new
                // drawable under id and uses it, and any other change reaches unreachable and
                // returns null.
                if (change.equals(Changes.CACHED)) {
                    selectedIcon = (Drawable) ref.drawables.get(id);
                } else if (change instanceof DrawableChange) {
                    ref.drawables = MapBuilders.plus(
                            ref.drawables,
                            new Pair(id, ((DrawableChange) change).drawable)
                    );
                    selectedIcon = ((DrawableChange) change).drawable;
                } else {
                    Exceptions.unreachable();
                    return null;
                }
                final ToolbarMenu toolbarMenu = ref.getToolbarMenu();
                toolbarMenu.getClass();
                id.getClass();
                List items = toolbarMenu.items;
                items = ToolbarMenu.updateItems(items, id, selectedIcon);
                // The identity check counts an identical list as no change, so the menu is copied
                // and set only when updateItems returns a different list instance.
                final ToolbarMenu updatedMenu = items != toolbarMenu.items
                        ? ToolbarMenu.copyWith(toolbarMenu, items)
                        : toolbarMenu;
                if (updatedMenu != toolbarMenu) {
                    ref.setToolbarMenu$react_native_screens_release(updatedMenu);
                    // notifyUpdated is called only while the host is not laid out.
                    if (!ref.isLaidOut) {
                        ref.notifyUpdated();
                    }
                }
                return Unit.INSTANCE;
            }
            case 22: {
                final List pendingCallbacks = (List) this.first;
                final Scheduler ref = (Scheduler) this.second;
                final Throwable error = (Throwable) argument;

                // Every captured continuation gets the same outcome: the error, or Unit on
                // success.
                if (error != null) {
                    for (final Object item : pendingCallbacks) {
                        final Continuation continuation = (Continuation) item;
                        continuation.resumeWithException(error);
                    }
                } else {
                    for (final Object item : pendingCallbacks) {
                        final Continuation continuation = (Continuation) item;
                        continuation.resume(Unit.INSTANCE);
                    }
                }
                // Removal happens under the scheduler's lock after resuming and removes only the
                // captured continuations, so ones added in the meantime stay pending.
                synchronized (ref.lock) {
                    ref.pendingCallbacks.removeAll(pendingCallbacks);
                }
                return Unit.INSTANCE;
            }
            case 23: {
                final HashMap bindingMap = (HashMap) this.first;
                final Recipe recipe = (Recipe) this.second;
                final RecipeKey recipeKey = (RecipeKey) argument;

                recipeKey.getClass();

                // A missing binding goes to ErrorUtil.fail with "Required value was null." and
                // returns null if fail returns.
                final Binding binding = (Binding) bindingMap.get(recipeKey);
                final Object receivedData;
                if (binding != null) {
                    receivedData = recipeKey.build(recipe, binding.value, binding.params);
                } else {
                    ErrorUtil.fail("Required value was null.");
                    return null;
                }

                receivedData.getClass();
                return receivedData;
            }
            case 24: {
                final SystemIdInfoDao_Impl ref = (SystemIdInfoDao_Impl) this.first;
                final SystemIdInfo paramInfo = (SystemIdInfo) this.second;
                final SqlConnection2 _connection = (SqlConnection2) argument;

                return SystemIdInfoDao_Impl.e(ref, paramInfo, _connection);
            }
            case 25: {
                final Host ref = (Host) argument;
                final TabsNavigationState navigationState = (TabsNavigationState) this.first;
                final String currentlyFocusedTabKey = (String) this.second;
                ref.getClass();
                navigationState.getClass();
                final OrientationHelper eventEmitter = ref.getEventEmitter$react_native_screens_release();
                eventEmitter.getClass();
                ((EventDispatcher) eventEmitter.eventDispatcher).dispatchEvent(
                        new TabChangeEvent(
                                ReactUtils.getSurfaceId((ReactContext) eventEmitter.context),
                                eventEmitter.tag,
                                navigationState,
                                currentlyFocusedTabKey
                        )
                );
                return Unit.INSTANCE;
            }
            case 26: {
                final RequestRegistry ref = (RequestRegistry) this.first;
                final Deferred deferred = (Deferred) this.second;
                final Throwable error = (Throwable) argument;

                // Removes the deferred under the registry lock whatever the completion error was.
                synchronized (ref.lock) {
                    ref.requests.remove(deferred);
                }
                return Unit.INSTANCE;
            }
            case 27: {
                final WorkNameDao_Impl ref = (WorkNameDao_Impl) this.first;
                final WorkName workName = (WorkName) this.second;
                final SqlConnection2 _connection = (SqlConnection2) argument;
                return WorkNameDao_Impl.c(ref, workName, _connection);
            }
            case 28: {
                final WorkProgressDao_Impl ref = (WorkProgressDao_Impl) this.first;
                final WorkProgress workProgress = (WorkProgress) this.second;
                final SqlConnection2 _connection = (SqlConnection2) argument;
                return WorkProgressDao_Impl.d(ref, workProgress, _connection);
            }
            default: {
                final WorkQueryContext queryContext = (WorkQueryContext) this.first;
                final String workSpecId = (String) this.second;
                final SqlConnection2 _connection = (SqlConnection2) argument;
                // Receives every kind without its own case.
                return WorkSpecDao_Impl.R(queryContext, workSpecId, _connection);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets any Throwable, checked or not, leave unchanged; the
        // RuntimeException return type is never produced and only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
