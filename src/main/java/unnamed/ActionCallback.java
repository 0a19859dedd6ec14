/*
 * Runs one of many unrelated single-argument actions, chosen by the opcode fixed at construction,
 * and casts both the captured target and the argument to the types that branch expects. Most
 * branches pass the argument on to the target and return Unit: they set a field, emit an event,
 * queue work on an executor or handler, or settle a promise through LanToolsModule.settle. Nothing
 * in the constructor checks that the opcode and target fit together, so a wrong pairing fails with
 * ClassCastException only when invoke runs. Opcodes with no case, such as 2 and 19, run the
 * default branch, which expects a Map argument and a SurfaceState target.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.canhub.cropper.CropImageActivity;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.iknowpc.R;
import com.jalderix.nitro.camera.barcodescanner.HybridBarcodeSpec;
import com.jalderix.nitro.image.HybridImageLoader;
import com.jalderix.nitro.image.HybridImageSpec;
import com.jalderix.nitro.image.HybridImageView;

import expo.modules.androidautofill.AutofillPickerActivity;
import expo.modules.androidautofill.IknowpcCredentialProviderService;
import expo.modules.audio.service.AudioControlsService;

import io.github.expo.modules.v2.converters.EnumConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Single-argument callback whose behaviour is selected by {@code opcode}; {@code target} holds the captured object.
 */
public final class ActionCallback implements Function1 {
    /**
     * Chooses the branch in invoke and cannot change after construction, because the field is
     * final. Values 2 and 19, and any value outside 0 to 28, reach the default branch.
     */
    public final int opcode;

    /**
     * The captured receiver. Its runtime type must match the cast made by the branch that the
     * opcode selects.
     */
    public final Object target;

    public ActionCallback(int i, Object obj) {
        this.opcode = i;
        this.target = obj;
    }

    /**
     * Most branches return Unit.INSTANCE. Cases 3, 11 and 13 break out of the switch and
     * return jSONObject, and cases 0, 6, 17 and 18 return their own value.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        // Only cases 3, 11 and 13 assign this. They break out of the switch, and the shared return
        // at the end hands the value back.
        Object jSONObject;
        switch (this.opcode) {
            case 0:
                // Uses identity, not equals, so only the target collection itself gets the
                // placeholder text. Any other element, including null, goes through
                // String.valueOf, which turns null into "null".
                return p0 == ((BaseCollection) this.target) ? "(this Collection)" : String.valueOf(p0);
            case 1:
                AudioControlsService audioControlsService = (AudioControlsService) this.target;
                audioControlsService.C0 = (Bitmap) p0;
                audioControlsService.p(false);
                return Unit.INSTANCE;
            case 3:
                String key = (String) p0;
                LinkedHashMap linkedHashMap = (LinkedHashMap) this.target;
                // getClass() works as a null check here: a null key throws NullPointerException
                // before the map lookup.
                key.getClass();
                String str2 = (String) linkedHashMap.get(key);
                // A key that is missing from the map, or mapped to null, is joined with an empty
                // string instead of null.
                jSONObject = HashUtils.joinEntry(key, ":", str2 == null ? "" : str2);
                break;
            case 4:
                ((ErrorReporter) this.target).sink.report(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 5:
                Event event = (Event) p0;
                EventSource eventSource = (EventSource) this.target;
                event.getClass();
                ((Sink) eventSource.holder.value).accept(new EventWrapper(event));
                return Unit.INSTANCE;
            case 6:
                return ((Entry) p0).key.equals((KeyRef) this.target);
            case 7:
                Object[] objArr = (Object[]) p0;
                FunctionHolder functionHolder = (FunctionHolder) this.target;
                objArr.getClass();
                ((Function2) functionHolder).invoke(objArr[0], objArr[1]);
                return Unit.INSTANCE;
            case 8:
                Throwable th = (Throwable) p0;
                CompletionHandler completionHandler = (CompletionHandler) this.target;
                // There are three outcomes. A null throwable means success and calls
                // complete(null). A CancellationException or any subclass calls cancel(). Any
                // other throwable goes to fail(th).
                if (th != null) {
                    if (th instanceof CancellationException) {
                        completionHandler.cancel();
                    } else {
                        completionHandler.fail(th);
                    }
                    return Unit.INSTANCE;
                }
                completionHandler.complete(null);
                return Unit.INSTANCE;
            case 9:
                CropEvent cropEvent = (CropEvent) p0;
                CropImageActivity cropImageActivity = (CropImageActivity) this.target;
                int i2 = CropImageActivity.t0;
                cropEvent.getClass();
                cropImageActivity.k();
                return Unit.INSTANCE;
            case 10:
                Listener listener = (Listener) p0;
                listener.getClass();
                Config config = ((ConfigHolder) this.target).config;
                config.getClass();
                // Replaces any listener already on the config. A null listener is rejected earlier
                // by the getClass() check.
                config.listener = listener;
                return Unit.INSTANCE;
            case 11:
                jSONObject = EnumConverter.a((EnumConverter) this.target, p0);
                break;
            case 12:
                // Unboxing a null argument throws NullPointerException before any state is set.
                double doubleValue = (Double) p0;
                FrameStore frameStore = (FrameStore) this.target;
                frameStore.setState(new DoubleRecord(doubleValue));
                return Unit.INSTANCE;
            case 13:
                ResolveResult resolveResult = (ResolveResult) p0;
                SessionContext sessionContext = (SessionContext) this.target;
                resolveResult.getClass();
                EntryInfo entryInfo = resolveResult.entry;
                // The entry's record takes priority over the source. If a record is present, a
                // PendingRecord or EmptyRecord gives false, and the source is consulted only when
                // there is no record.
                RecordBase recordBase = entryInfo != null ? entryInfo.record : null;
                if (recordBase != null) {
                    if ((recordBase instanceof PendingRecord) || (recordBase instanceof EmptyRecord)) {
                        jSONObject = new BoolResult(false);
                        break;
                    } else {
                        Exceptions.unreachable();
                        jSONObject = null;
                        break;
                    }
                }
                // With neither a record nor a source, the result is false. With a source, the
                // Decider's answer is used, given the key built from the lookup, the session's own
                // key and the extras as JSON, which is null when there are no extras.
                SourceInfo sourceInfo = resolveResult.source;
                if (sourceInfo != null) {
                    Lookup lookup = sourceInfo.lookup;
                    MultiRoleHandler multiRoleHandler = sessionContext.handler;
                    ContextKey contextKey = lookup.createKey();
                    ContextKey _this = sessionContext.key;
                    Extras extras = resolveResult.extras;
                    JSONObject extrasJson = null;
                    if (extras != null) {
                        extrasJson = extras.toJson();
                    }
                    boolean decide = ((Decider) multiRoleHandler.second).decide(contextKey, _this, extrasJson);
                    jSONObject = new BoolResult(decide);
                    break;
                } else {
                    jSONObject = new BoolResult(false);
                    break;
                }
            case 14:
                String obj = (String) p0;
                ViewEvent viewEvent = (ViewEvent) this.target;
                // The string is null-checked before prepare() runs, so a null argument throws
                // before the event is touched.
                obj.getClass();
                viewEvent.prepare();
                viewEvent.view.getId();
                Dispatcher.dispatch(viewEvent.themedContext, new TouchEvent(viewEvent.tag, viewEvent.view.getId(), 0, obj));
                return Unit.INSTANCE;
            case 15:
                int intValue = (Integer) p0;
                ModuleWrapper moduleWrapper = (ModuleWrapper) this.target;
                ToolbarBase toolbarBase = moduleWrapper.toolbar;
                ContextHolder contextHolder = ModuleWrapper.holders[0];
                toolbarBase.getClass();
                contextHolder.getClass();
                ModuleState moduleState = (ModuleState) toolbarBase.value;
                // Does nothing while the toolbar holds no state. Otherwise the event goes through
                // the state's own dispatcher, with the surface id taken from
                // ReactTagUtil.getViewTag on its React context.
                if (moduleState != null) {
                    EventDispatcher eventDispatcher = (EventDispatcher) moduleState.eventDispatcher;
                    int surfaceId = ReactTagUtil.getViewTag((ReactContext) moduleState.reactContext);
                    int viewId = moduleState.viewId;
                    eventDispatcher.dispatchEvent(new ViewEventPayload(surfaceId, viewId, intValue, 1));
                }
                return Unit.INSTANCE;
            case 16:
                List list = (List) p0;
                ScannerHolder scannerHolder = (ScannerHolder) this.target;
                list.getClass();
                Iterable iterable = (Iterable) list;
                ArrayList arrayList = new ArrayList(CollectionUtils2.sizeOrDefault(iterable, 10));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    // requireNonNull rejects a null element, which stops the loop before the
                    // scanner's callback is called.
                    arrayList.add(new ScannedBarcode(Objects.requireNonNull((DetectedBarcode) it.next())));
                }
                // Storing into a HybridBarcodeSpec[] array throws ArrayStoreException if a
                // ScannedBarcode is not a HybridBarcodeSpec.
                HybridBarcodeSpec[] barcodeSpecs = (HybridBarcodeSpec[]) arrayList.toArray(new HybridBarcodeSpec[0]);
                scannerHolder.scanner.getOnBarcodeScanned().invoke(barcodeSpecs);
                return Unit.INSTANCE;
            case 17:
                return HybridImageLoader.g((HybridImageLoader) this.target, (HybridImageSpec) p0);
            case 18:
                return HybridImageView.e((HybridImageView) this.target, (Boolean) p0);
            case 20:
                ((ReactModuleHolder) this.target).emit(Numbers.wrap((Float) p0));
                return Unit.INSTANCE;
            case 21:
                byte[] bArr = (byte[]) p0;
                SshSession sshSession = (SshSession) this.target;
                bArr.getClass();
                // Only the null check runs on the calling thread. The write itself happens later
                // on writeExecutor.
                sshSession.writeExecutor.execute(new DispatchRunnable(sshSession, new BufferSlot(13), bArr, 10));
                return Unit.INSTANCE;
            case 22:
                byte[] bArr2 = (byte[]) p0;
                LanSurfaceRenderer lanSurfaceRenderer = (LanSurfaceRenderer) this.target;
                bArr2.getClass();
                // The byte array is handed to workerHandler, so the work runs on that handler's
                // thread, not the caller's.
                lanSurfaceRenderer.workerHandler.post(new TaskRunnable(4, lanSurfaceRenderer, bArr2));
                return Unit.INSTANCE;
            case 23:
                byte[] bArr3 = (byte[]) p0;
                SocketReader socketReader = (SocketReader) this.target;
                bArr3.getClass();
                // As in the SSH case, the bytes are null-checked here and handled later on the
                // reader's executor.
                socketReader.executor.execute(new DispatchRunnable(socketReader, new BufferSlot(16), bArr3, 11));
                return Unit.INSTANCE;
            case 24:
                ResultUtilsKt result = (ResultUtilsKt) p0;
                PromiseHolder promiseHolder = (PromiseHolder) this.target;
                Object value2 = result.value;
                // A Failure goes to settle unchanged. A successful SocketInfo is first turned into
                // a map with the keys socketId, url and protocol.
                if (!(value2 instanceof Failure)) {
                    SocketInfo socketInfo = (SocketInfo) value2;
                    value2 = MapBuilders.ofPairs(
                            new Pair<>("socketId", (String) socketInfo.socketId),
                            new Pair<>("url", (String) socketInfo.url),
                            new Pair<>("protocol", (String) socketInfo.protocol));
                }
                LanToolsModule.settle(promiseHolder.module, promiseHolder.promise, value2);
                return Unit.INSTANCE;
            case 25:
                ResultUtilsKt result2 = (ResultUtilsKt) p0;
                PromiseHolder promiseHolder2 = (PromiseHolder) this.target;
                Object value3 = result2.value;
                if (!(value3 instanceof Failure)) {
                    // Here the success value is a Pair: the first element becomes url and the
                    // second becomes protocol.
                    value3 = MapBuilders.ofPairs(new Pair<>("url", (String) ((Pair) value3).getFirst()), new Pair<>("protocol", (String) ((Pair) value3).getSecond()));
                }
                LanToolsModule.settle(promiseHolder2.module, promiseHolder2.promise, value3);
                return Unit.INSTANCE;
            case 26:
                Object obj2 = (String) p0;
                PromiseHolder promiseHolder3 = (PromiseHolder) this.target;
                // Unlike the list and map cases, the string is not null-checked, so a null value
                // reaches settle as it is.
                LanToolsModule.settle(promiseHolder3.module, promiseHolder3.promise, obj2);
                return Unit.INSTANCE;
            case 27:
                Object obj3 = (List) p0;
                PromiseHolder promiseHolder4 = (PromiseHolder) this.target;
                obj3.getClass();
                LanToolsModule.settle(promiseHolder4.module, promiseHolder4.promise, obj3);
                return Unit.INSTANCE;
            case 28:
                Object obj4 = (Map) p0;
                PromiseHolder promiseHolder5 = (PromiseHolder) this.target;
                obj4.getClass();
                LanToolsModule.settle(promiseHolder5.module, promiseHolder5.promise, obj4);
                return Unit.INSTANCE;
            default:
                Map map = (Map) p0;
                SurfaceState surfaceState = (SurfaceState) this.target;
                // The default branch null-checks the map, then emits it to the surface under the
                // event name "onServiceFound".
                map.getClass();
                surfaceState.emit("onServiceFound", map);
                return Unit.INSTANCE;
        }
        // Reached only from cases 3, 11 and 13. Every other case returns from inside the switch.
        return jSONObject;
    }
}
