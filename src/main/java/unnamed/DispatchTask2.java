/*
 * Implements a single Task whose invoke method runs one of many unrelated small jobs, chosen by an
 * integer selector fixed at construction and applied to a target object that the branch casts to
 * the type it expects. Some branches build helper objects such as futures, database open helpers,
 * module definition builders, event emitters, JavaScript module objects and maps. Others read a
 * value (a text length, a mode ordinal, a bottom offset, an open flag) or run a side effect such
 * as dispatching a view event, closing a resource or rescheduling a player update, and then return
 * StringTypeMarker.INSTANCE. Tasks can chain: case 3 invokes a controller's onDismiss, which is
 * itself a DispatchTask2. Any throwable raised inside a branch leaves invoke unchanged through
 * rethrow, including a ClassCastException when the selector and target do not match.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Trace;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.defaults.DefaultComponentsRegistry;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.hermes.HermesInstance;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.iknowpc.MainApplication;
import com.livekit.reactnative.LivekitReactNativePackage;
import com.jalderix.nitro.core.ArrayBuffer;
import com.reactnativeandroidwidget.AndroidWidgetPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.worklets.WorkletsPackage;

import expo.modules.interfaces.taskManager.TaskManagerInterface;
import expo.modules.kotlin.jni.JNIDeallocator;
import expo.modules.kotlin.jni.JavaScriptModuleObject;
import expo.modules.kotlin.jni.decorators.JSDecoratorsBridgingObject;
import expo.modules.video.FullscreenPlayerActivity;
import expo.modules.video.player.VideoPlayer;

import io.invertase.notifee.NotifeePackage;

import java.io.Closeable;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;

/**
 * Holds one selector and one target and does nothing until invoke is called, so the same pair can
 * be built early and run later, possibly more than once.
 */
public final class DispatchTask2 implements Task {

    /**
     * Picks the branch in invoke; values 0 to 22 and 24 to 28 have their own case, while 23,
     * negative values and anything above 28 fall through to the default branch.
     */
    public final int selector;

    /**
     * Object the chosen branch works on; its runtime type has to match what that branch casts it
     * to.
     */
    public final Object target;

    /**
     * Performs no checks, so a mismatched selector and target only fails later, as a
     * ClassCastException thrown from invoke.
     */
    public DispatchTask2(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        try {
            // Stays null unless cases 6 or 8 assign it, so those branches return null when no
            // value is produced.
            Object result = null;
            switch (selector) {
                case 0: {
                    final ReactHostHolder hostHolder = (ReactHostHolder) target;
                    // The executor comes from the host, so the callback built here is tied to the
                    // host's own executor together with the holder.
                    HostExecutor targetExecutor = hostHolder.host.getExecutor();
                    HostCallback hostCallback = new HostCallback(targetExecutor, hostHolder, 0);
                    // Wraps the callback in a future and returns it straight away; this branch
                    // does not wait on the future.
                    CallbackFuture callbackFuture = new CallbackFuture(hostCallback);
                    return callbackFuture;
                }
                case 1: {
                    final TextHolder textHolder = (TextHolder) target;
                    Integer length = textHolder.length();
                    return length;
                }
                case 2: {
                    final ModuleWrapper moduleWrapper = (ModuleWrapper) target;
                    ToolbarBase toolbarBase = moduleWrapper.stateDelegate;
                    ContextHolder contextHolder = ModuleWrapper.properties[0];
                    // Calling getClass on both references makes a null delegate or a null
                    // properties entry fail here with a NullPointerException, before any state is
                    // read.
                    toolbarBase.getClass();
                    contextHolder.getClass();
                    ModuleState moduleState = (ModuleState) toolbarBase.value;
                    // With no module state yet, no event is sent and the branch still returns the
                    // marker.
                    if (moduleState != null) {
                        EventDispatcher c = (EventDispatcher) moduleState.eventDispatcher;
                        // The surface id comes from the stored React context, and the view id from
                        // the same state, so the event goes to the view that this state describes.
                        int surfaceId = ContextUtils.getSurfaceId(
                                (ReactContext) moduleState.reactContext);
                        int i = moduleState.viewId;
                        DispatchEvent dispatchEvent = new DispatchEvent(surfaceId, i, 5);
                        c.dispatchEvent(dispatchEvent);
                    }
                    return StringTypeMarker.INSTANCE;
                }
                case 3: {
                    final DismissController dismissController = (DismissController) target;
                    DismissState dismissState = (DismissState) dismissController.state;
                    // Runs the dismiss callback only while the controller is neither dismissing
                    // nor dismissed, so repeated calls during or after a dismissal do nothing.
                    if (dismissState != DismissState.DISMISSING && dismissState != DismissState.DISMISSED) {
                        DispatchTask2 dispatchTask2 = (DispatchTask2) dismissController.onDismiss;
                        // The callback runs before active is cleared and refresh is called, so it
                        // still sees the controller as active.
                        dispatchTask2.invoke();
                        dismissController.active = false;
                        dismissController.refresh();
                    }
                    return StringTypeMarker.INSTANCE;
                }
                case 4: {
                    final DatabaseConfig2 config = (DatabaseConfig2) target;
                    SQLiteOpenHelper helper;
                    String str = config.name;
                    // The no-backup directory is used only when a name is present and the flag is
                    // set; a null name always takes the second branch, which passes the name on as
                    // given.
                    if (str != null && config.useNoBackupDirectory) {
                        Context context = config.context;
                        // The getClass call turns a null context into a NullPointerException
                        // before the directory is looked up.
                        context.getClass();
                        File noBackupFilesDir = context.getNoBackupFilesDir();
                        // requireNonNull throws if the platform returns no no-backup directory
                        // instead of building a path relative to null.
                        File file = new File(Objects.requireNonNull(noBackupFilesDir), str);
                        Context context2 = config.context;
                        String absolutePath = file.getAbsolutePath();
                        SizeLimit sizeLimit = new SizeLimit(16);
                        ErrorHandler errorHandler = config.errorHandler;
                        boolean z = config.allowDataLoss;
                        helper = new DatabaseOpenHelper(context2, absolutePath, sizeLimit, errorHandler, z);
                    } else {
                        Context context3 = config.context;
                        String str2 = config.name;
                        SizeLimit sizeLimit2 = new SizeLimit(16);
                        ErrorHandler errorHandler2 = config.errorHandler;
                        boolean z2 = config.allowDataLoss;
                        helper = new DatabaseOpenHelper(context3, str2, sizeLimit2, errorHandler2, z2);
                    }
                    // Write-ahead logging is applied after either constructor, so both the
                    // no-backup path and the plain name get the same setting.
                    helper.setWriteAheadLoggingEnabled(config.writeAheadLogging);
                    return helper;
                }
                case 5: {
                    final VideoPlayerHolder playerHolder = (VideoPlayerHolder) target;
                    FullscreenPlayerActivity fullscreenPlayerActivity = (FullscreenPlayerActivity) playerHolder.activity;
                    // Pairs the holder with its activity cast to FullscreenPlayerActivity; a
                    // different activity type fails here with a ClassCastException.
                    FullscreenController fullscreenController = new FullscreenController(
                            playerHolder, fullscreenPlayerActivity);
                    return fullscreenController;
                }
                case 6: {
                    final SettingsHolder settingsHolder = (SettingsHolder) target;
                    Enum<?> mode = settingsHolder.getMode();
                    // Maps ordinals 0 to 4 onto boxed Integers of the same value, so a mode with
                    // ordinal 2 returns 2.
                    int n = mode.ordinal();
                    if (n != 0) {
                        if (n != 1) {
                            if (n != 2) {
                                if (n != 3) {
                                    if (n != 4) {
                                        // Reached for ordinal 5 or higher; if this call returns,
                                        // result is still null and null is returned.
                                        Log2.throwUnexpected();
                                    } else {
                                        result = 4;
                                    }
                                } else {
                                    result = 3;
                                }
                            } else {
                                result = 2;
                            }
                        } else {
                            result = 1;
                        }
                    } else {
                        result = 0;
                    }
                    return result;
                }
                case 7: {
                    final GyroscopeModule gyroscopeModule = (GyroscopeModule) target;
                    ModuleAppContext appContext = gyroscopeModule.getAppContext();
                    // The provider function holds the module only through a WeakReference, so it
                    // does not keep the module alive by itself.
                    ProviderFunction definitionFunction = new ProviderFunction(new WeakReference(gyroscopeModule), 3);
                    ModuleDefinitionBuilder moduleDefinitionBuilder = new ModuleDefinitionBuilder(
                            4, appContext, definitionFunction);
                    return moduleDefinitionBuilder;
                }
                case 8: {
                    final HybridBarcodeScanner scanner = (HybridBarcodeScanner) target;
                    OVBarcodeScanResult oVBarcodeScanResult = scanner.scanResult;
                    OVType ovtype = oVBarcodeScanResult.barcode;
                    // The raw bytes are copied first, so later changes to the scan result's array
                    // do not reach the buffer built below.
                    byte[] bArray = ovtype.getRawBytes();
                    byte[] copied;
                    // A barcode without raw bytes leaves result null, so callers get null rather
                    // than an empty buffer.
                    if (bArray != null) {
                        int length = bArray.length;
                        copied = Arrays.copyOf(bArray, length);
                    } else {
                        copied = null;
                    }
                    if (copied != null) {
                        ArrayBuffer.Companion companion = ArrayBuffer.Companion;
                        companion.getClass();
                        int length3 = copied.length;
                        // A direct buffer is allocated with exactly the copied length, for example
                        // 12 bytes for a 12-byte code, and then filled with the copy.
                        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(length3);
                        byteBuffer.put(copied);
                        companion.getClass();
                        result = ArrayBuffer.Companion.b(byteBuffer);
                    }
                    return result;
                }
                case 9: {
                    final RendererHolder rendererHolder = (RendererHolder) target;
                    RendererCallback rendererCallback = rendererHolder.callback;
                    // Case 10 builds the same ConnectionHolder from another holder type's
                    // callback, so both targets produce equivalent results.
                    ConnectionHolder connectionHolder = new ConnectionHolder(rendererCallback);
                    return connectionHolder;
                }
                case 10: {
                    final RendererFactory rendererFactory = (RendererFactory) target;
                    RendererCallback rendererCallback2 = rendererFactory.callback;
                    ConnectionHolder connectionHolder2 = new ConnectionHolder(rendererCallback2);
                    return connectionHolder2;
                }
                case 11: {
                    final PlayerTimeUpdater updater = (PlayerTimeUpdater) target;
                    // The player is held weakly, so once it has been collected this step skips
                    // launching the update.
                    VideoPlayer videoPlayer = (VideoPlayer) updater.playerRef.get();
                    if (videoPlayer != null) {
                        ModuleAppContext appContext = videoPlayer.A1();
                        if (appContext != null) {
                            JobScope jobScope = appContext.mainScope;
                            if (jobScope != null) {
                                // The update block is launched only when the player, its app
                                // context and that context's main scope are all present.
                                DispatchUtil.launch(jobScope, null, null,
                                        new PlayerUpdateBlock(videoPlayer, null, 14), 3);
                            }
                        }
                    }
                    // Runs whether or not an update was launched, so a missing player or scope
                    // does not stop the next update from being scheduled.
                    updater.scheduleUpdate();
                    return StringTypeMarker.INSTANCE;
                }
                case 12: {
                    final RoomOpenState openState = (RoomOpenState) target;
                    RoomConnection roomConnection = openState.connection;
                    boolean inCompatibilityMode = roomConnection.inCompatibilityMode();
                    // Returns true outside compatibility mode; in compatibility mode it returns
                    // the connection's internal open state, so only compatibility mode with a
                    // closed connection gives false.
                    return !inCompatibilityMode || roomConnection.isOpenInternal$room_runtime();
                }
                case 13: {
                    final ContextModule contextModule = (ContextModule) target;
                    ModuleAppContext appContext = contextModule.getAppContext();
                    // A new ModuleContext is built on every call from the module's current app
                    // context.
                    ModuleContext moduleContext = new ModuleContext(appContext);
                    return moduleContext;
                }
                case 14: {
                    final SizeHolder sizeHolder = (SizeHolder) target;
                    BoundsInfo bounds = sizeHolder.getBounds();
                    int bottomOffset = bounds.bottom;
                    // Widens the integer bottom offset to a float, so a bottom of 24 returns
                    // 24.0f.
                    return (float) bottomOffset;
                }
                case 15: {
                    final ReactModuleHolder moduleHolder = (ReactModuleHolder) target;
                    ReactViewFactory reactViewFactory = new ReactViewFactory(moduleHolder);
                    return reactViewFactory;
                }
                case 16: {
                    final ClosableHolder closableHolder = (ClosableHolder) target;
                    Object obj = closableHolder.resource;
                    // A null resource is skipped; a resource that does not implement Closeable
                    // fails with a ClassCastException, which is then rethrown.
                    Closeable closeable = (Closeable) obj;
                    if (closeable != null) {
                        try {
                            // Any exception from close is swallowed, so this branch always reaches
                            // the marker once the cast succeeds.
                            closeable.close();
                        } catch (Exception e) {
                            // Close failures are ignored.
                        }
                    }
                    return StringTypeMarker.INSTANCE;
                }
                case 17: {
                    final LifecycleTracker tracker = (LifecycleTracker) target;
                    // Both the flag and the closed check are read under the tracker's lock, so
                    // they cannot change between the check and dispatch.
                    synchronized (tracker.lock) {
                        // The scheduled flag is cleared before dispatching, so a new run can be
                        // scheduled even when the tracker is closed and nothing is dispatched.
                        tracker.scheduled = false;
                        if (!tracker.closed) {
                            tracker.dispatch();
                        }
                    }
                    return StringTypeMarker.INSTANCE;
                }
                case 18: {
                    final Socket socket = (Socket) target;
                    // A null socket is accepted and skipped, and errors from close are ignored.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (Exception e) {
                            // Close failures are ignored.
                        }
                    }
                    return StringTypeMarker.INSTANCE;
                }
                case 19: {
                    final ModuleRegistration moduleRegistration = (ModuleRegistration) target;
                    ModuleAppContext appContext = moduleRegistration.getAppContext();
                    // Follows the same pattern as case 7, with different provider and builder
                    // arguments; the module is again held only weakly.
                    ProviderFunction definitionFunction2 = new ProviderFunction(new WeakReference(moduleRegistration), 4);
                    ModuleDefinitionBuilder moduleDefinitionBuilder2 = new ModuleDefinitionBuilder(
                            5, appContext, definitionFunction2);
                    return moduleDefinitionBuilder2;
                }
                case 20: {
                    final TaskManagerHolder taskManagerHolder = (TaskManagerHolder) target;
                    ModuleAppContext appContext = taskManagerHolder.getAppContext();
                    Object service = null;
                    try {
                        // A lookup that throws is treated the same as a lookup that finds nothing,
                        // because both leave service null.
                        service = appContext.services.registry.get(TaskManagerInterface.class);
                    } catch (Exception e) {
                        // A missing service is reported below.
                    }
                    TaskManagerInterface taskManagerInterface = (TaskManagerInterface) service;
                    if (taskManagerInterface == null) {
                        // A missing task manager is always reported as a TaskManagerException and
                        // never as a null return.
                        throw new TaskManagerException("Could not find the task manager", null);
                    }
                    return taskManagerInterface;
                }
                case 21: {
                    final ModuleProvider moduleProvider = (ModuleProvider) target;
                    ModuleAppContext appContext = moduleProvider.getAppContext();
                    // Follows the same pattern as cases 7 and 19, building a definition builder
                    // from the module's app context and a weakly held provider.
                    ProviderFunction definitionFunction3 = new ProviderFunction(new WeakReference(moduleProvider), 5);
                    ModuleDefinitionBuilder moduleDefinitionBuilder3 = new ModuleDefinitionBuilder(
                            2, appContext, definitionFunction3);
                    return moduleDefinitionBuilder3;
                }
                case 22: {
                    final ModuleComponent moduleComponent = (ModuleComponent) target;
                    ModuleAppContext appContext = moduleComponent.getAppContext();
                    // Follows the same pattern again, only with different provider and builder
                    // arguments.
                    ProviderFunction definitionFunction4 = new ProviderFunction(new WeakReference(moduleComponent), 6);
                    ModuleDefinitionBuilder moduleDefinitionBuilder4 = new ModuleDefinitionBuilder(
                            14, appContext, definitionFunction4);
                    return moduleDefinitionBuilder4;
                }
                case 24: {
                    final ExpoModuleBase expoModule = (ExpoModuleBase) target;
                    ModuleAppContext appContext = expoModule.getAppContext();
                    ModuleHolderRegistry moduleRegistry = appContext.moduleRegistry;
                    Object service2 = null;
                    try {
                        service2 = appContext.services.registry.get(EventEmitterProvider.class);
                    } catch (Exception e) {
                        // Without the provider no emitter is created.
                    }
                    EventEmitterProvider emitterProvider = (EventEmitterProvider) service2;
                    // Without an event emitter provider the branch returns null and the registry
                    // is not searched.
                    if (emitterProvider == null) {
                        return null;
                    } else {
                        moduleRegistry.getClass();
                        LinkedHashMap linkedHashMap = moduleRegistry.holders;
                        Iterable iterable3 = (Iterable) linkedHashMap.values();
                        Iterator iterator2 = iterable3.iterator();
                        Object matchExpoModule = null;
                        while (iterator2.hasNext()) {
                            Object candidate = iterator2.next();
                            EventEmitterHolder moduleHolder = (EventEmitterHolder) candidate;
                            // Matches on identity, not equals, and stops at the first holder whose
                            // module is this exact instance.
                            if (moduleHolder.module == expoModule) {
                                matchExpoModule = candidate;
                                break;
                            }
                        }

                        final EventEmitterHolder eventEmitterHolder = matchExpoModule instanceof EventEmitterHolder ? (EventEmitterHolder) matchExpoModule : null;
                        if (eventEmitterHolder == null) {
                            // Joins the registry keys with comma separators so the error report
                            // lists every module that was available.
                            String s = CollectionUtils.joinToString(
                                    linkedHashMap.keySet(),
                                    ", ",
                                    null,
                                    null,
                                    null,
                                    62
                            );
                            ErrorUtils.reportError(
                                    "Cannot create an event emitter for module ",
                                    expoModule.getClass(),
                                    " that isn't present in the module registry. Available modules: [",
                                    s,
                                    "]."
                            );
                            // Returns null after reporting, so callers must handle a missing
                            // emitter rather than expect an exception.
                            return null;
                        } else {
                            // The emitter gets the host's weak React context reference, so it does
                            // not keep the context alive.
                            WeakReference weakReference5 = appContext.hostHolder.reactContextRef;
                            ModuleEventEmitter eventEmitter = new ModuleEventEmitter(
                                    eventEmitterHolder,
                                    emitterProvider,
                                    weakReference5
                            );
                            return eventEmitter;
                        }
                    }
                }
                case 25: {
                    final EventEmitterHolder moduleHolder = (EventEmitterHolder) target;
                    {
                        // The holder is marked initialized before the object is built, so it stays
                        // marked even if construction below throws.
                        moduleHolder.initialized = true;
                        {
                            ExpoModuleBase expoModule = moduleHolder.module;
                            {
                                // The trace section name is built from the holder name, giving one
                                // labelled section per module.
                                String section = ModuleTracer.sectionName(
                                        "[ExpoModulesCore] ".concat(moduleHolder.getName().concat(".jsObject"))
                                );
                                Trace.beginSection(section);
                                JavaScriptModuleObject jsObject;
                                try {
                                    ModuleAppContext context9 = expoModule.getAppContext();
                                    JsRuntime runtime6 = expoModule.getRuntime();
                                    JNIDeallocator jniDeallocator2 = runtime6.getDeallocator();
                                    JSDecoratorsBridgingObject decoratorsObject = new JSDecoratorsBridgingObject(jniDeallocator2);
                                    // Decorators are attached to the bridging object before the
                                    // module object is created and decorated with them.
                                    EventEmitterHolder.attachDecorators(moduleHolder, decoratorsObject, context9, runtime6);
                                    String providerName = moduleHolder.getName();
                                    JavaScriptModuleObject moduleObject = new JavaScriptModuleObject(jniDeallocator2, providerName);
                                    moduleObject.decorate(decoratorsObject);
                                    jsObject = moduleObject;
                                } finally {
                                    // The section is ended in finally, so begin and end stay
                                    // paired even when building the object throws.
                                    Trace.endSection();
                                }
                                return jsObject;
                            }
                        }
                    }
                }
                case 26: {
                    final Pair[] pairArray = (Pair[]) target;
                    int size1 = pairArray.length;
                    Map map;
                    switch (size1) {
                        case 0: {
                            // An empty array returns the shared empty map instance instead of
                            // allocating a new one.
                            map = EmptyPairMap.INSTANCE;
                            break;
                        }
                        case 1: {
                            Pair pair = pairArray[0];
                            // A single pair goes through the dedicated one-entry helper.
                            map = HashMapUtil.mapOf(pair);
                            break;
                        }
                        default: {
                            int capacity = pairArray.length;
                            // Two or more pairs get a LinkedHashMap presized from the pair count
                            // and filled in array order, so iteration follows the order of the
                            // pairs.
                            int initialCapacity = HashMapUtil.mapCapacity(capacity);
                            LinkedHashMap linkedMap = new LinkedHashMap(initialCapacity);
                            map = linkedMap;
                            PairMapBuilder.putAll(linkedMap, pairArray);
                            break;
                        }
                    }
                    return map;
                }
                case 27: {
                    final FileOpener fileOpener = (FileOpener) target;
                    // The source is opened on the opener's own file system, and any failure
                    // reaches the caller through rethrow.
                    return fileOpener.fileSystem.open(fileOpener.source);
                }
                case 28: {
                    final ViewHolderBuilder holderBuilder = (ViewHolderBuilder) target;
                    ModuleAppContext appContext = holderBuilder.getAppContext();
                    // Unlike the other definition builders, the lambda gets the builder both
                    // weakly and as a plain reference.
                    ModuleLambda moduleLambda = new ModuleLambda(14,
                            new WeakReference(holderBuilder), holderBuilder);
                    ModuleDefinitionBuilder moduleDefinitionBuilder5 = new ModuleDefinitionBuilder(
                            19, appContext, moduleLambda);
                    return moduleDefinitionBuilder5;
                }
                default: {
                    // Handles every selector without its own case; the target must be a
                    // DefaultTaskProvider or the cast fails.
                    final DefaultTaskProvider taskProvider = (DefaultTaskProvider) target;
                    TaskDefinition taskDefinition = taskProvider.definition;
                    // A new task is built from the provider's definition on each call.
                    DefaultTask defaultTask = new DefaultTask(taskDefinition);
                    return defaultTask;
                }
            }
        } catch (Throwable e) {
            // Every throwable from any branch, checked or not, leaves invoke unchanged; rethrow
            // never returns, and the throw keyword only satisfies the compiler.
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable object is thrown as it
        // is.
        throw (T) thrown;
    }
}
