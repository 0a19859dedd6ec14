/*
 * A single Task type that chooses one of many small actions by an integer code. Each action casts
 * the stored target and argument to the types it needs. The actions include forwarding events,
 * unregistering camera availability callbacks, cancelling work by id, decoding or loading bitmaps
 * from a uri, and building property bindings from Field annotations. Others report network status,
 * add a muxer track, pick camera output sizes per format and run view handlers. Many side-effect
 * branches return StringTypeMarker.INSTANCE as their result. Every throwable, checked ones
 * included, leaves invoke unchanged through the rethrow helper.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.hardware.camera2.CameraManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;
import androidx.work.impl.utils.StatusRunnable;

import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.jalderix.nitro.image.EncodedImageData;
import com.jalderix.nitro.image.HybridImageLoaderFactory;
import com.jalderix.nitro.image.RawPixelData;

import expo.modules.interfaces.imageloader.ImageLoaderInterface;
import expo.modules.kotlin.records.Field;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Target and argument are fixed at construction, so the creator must pair each code with objects
 * of the matching types. A mismatch surfaces as a ClassCastException from invoke.
 */
public final class SwitchTask implements Task {
    /**
     * Values 0 to 28 select an explicit branch. Any other value, negative ones included, runs the
     * default branch.
     */
    public final int type;
    public final Object target;
    public final Object argument;

    public SwitchTask(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // All branches run inside one try, so any throwable, checked or not, is passed to rethrow
        // rather than wrapped.
        try {
            switch (this.type) {
                // Forwards the stored event to the callback and returns the shared marker.
                case 0: {
                    ((ActionCallback) this.target).invoke((ActionEvent) this.argument);
                    return StringTypeMarker.INSTANCE;
                }
                case 1: {
                    AppContext context = (AppContext) this.target;
                    WeakReference weak = (WeakReference) this.argument;
                    return new ContextHolder(context, weak);
                }
                case 2: {
                    byte[] buffer = (byte[]) this.argument;
                    // Reads at most 8192 bytes into the start of the buffer. An end-of-stream
                    // result of -1 becomes null; otherwise the count is returned boxed. A read of
                    // 500 bytes returns 500.
                    int count = ((DataSourceFactory) this.target).read(buffer, 0, 8192);
                    return count == -1 ? null : count;
                }
                // Passes the payload's value to closeIfCurrent on the print job manager.
                case 3: {
                    ((BrotherPrintJobManager) this.target).closeIfCurrent(((Payload) this.argument).value);
                    return StringTypeMarker.INSTANCE;
                }
                // Cases 4, 5 and 6 each unregister an availability callback. Case 5 reaches the
                // CameraManager through the wrapper's manager field.
                case 4: {
                    CameraAvailabilityCallback callback = (CameraAvailabilityCallback) this.argument;
                    ((CameraManager) this.target).unregisterAvailabilityCallback(callback);
                    return StringTypeMarker.INSTANCE;
                }
                case 5: {
                    CameraWrapper wrapper = (CameraWrapper) this.target;
                    CameraAvailabilityListener listener = (CameraAvailabilityListener) this.argument;
                    wrapper.manager.unregisterAvailabilityCallback(listener);
                    return StringTypeMarker.INSTANCE;
                }
                case 6: {
                    CameraAvailabilityListener listener = (CameraAvailabilityListener) this.argument;
                    ((CameraManager) this.target).unregisterAvailabilityCallback(listener);
                    return StringTypeMarker.INSTANCE;
                }
                case 7: {
                    WorkManagerImpl manager = (WorkManagerImpl) this.target;
                    // The value returned is whatever CancelWorkRunnable.c produces for this
                    // manager and work id.
                    return CancelWorkRunnable.c(manager, (UUID) this.argument);
                }
                case 8: {
                    // Removes the class key from the registry's LinkedHashMap. A key that is not
                    // present leaves the map unchanged.
                    ClassRegistry registry = (ClassRegistry) this.target;
                    Class key = (Class) this.argument;
                    ((LinkedHashMap) registry.classMap).remove(key);
                    return StringTypeMarker.INSTANCE;
                }
                case 9: {
                    Context context = (Context) this.target;
                    Uri uri = (Uri) this.argument;
                    ContentResolver resolver = context.getContentResolver();
                    Bitmap bitmap;
                    // Below API 28 the MediaStore getBitmap path is used; from 28 on,
                    // ImageDecoder, which exists only from that level. I/O failures from either
                    // path leave through the outer catch unchanged.
                    if (Build.VERSION.SDK_INT < 28) {
                        bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                    } else {
                        ImageDecoder.Source source = ImageDecoder.createSource(resolver, uri);
                        bitmap = ImageDecoder.decodeBitmap(source);
                    }
                    return bitmap;
                }
                case 10: {
                    ImageLoaderHolder holder = (ImageLoaderHolder) this.target;
                    Uri uri = (Uri) this.argument;
                    // Looks up the module registered under the ImageLoaderInterface class. A
                    // missing entry, or one of another type, is treated as no loader.
                    Object module = ((LinkedHashMap) ((ModuleOwner) holder.module).getAppContext().registry.modules).get(ImageLoaderInterface.class);
                    if (!(module instanceof ImageLoaderInterface)) {
                        module = null;
                    }
                    ImageLoaderInterface loader = (ImageLoaderInterface) module;
                    // Without a loader the branch fails with a DispatchException instead of
                    // returning null.
                    if (loader == null) {
                        throw new DispatchException("Module 'ImageLoader' not found. Are you sure all modules are linked correctly?", null);
                    }
                    String url = uri.toString();
                    url.getClass();
                    ImageFuture future = loader.c(url);
                    try {
                        // get blocks until the image is ready. An ExecutionException becomes a
                        // BitmapLoadException carrying the file derived from the uri.
                        // InterruptedException passes through the outer catch unchanged.
                        return (Bitmap) future.get();
                    } catch (ExecutionException e) {
                        File file = ImageFiles.toFile(uri);
                        throw new BitmapLoadException(file, e);
                    }
                }
                case 11: {
                    String source = (String) this.target;
                    String destination = (String) this.argument;
                    // Copies from the source path string to the destination path string.
                    FileOps.copy(source, destination);
                    return StringTypeMarker.INSTANCE;
                }
                case 12: {
                    Subscriber subscriber = (Subscriber) this.target;
                    // The listener is stored before onEvent is called, so the subscriber already
                    // holds it during the callback.
                    subscriber.listener = (Listener) this.argument;
                    subscriber.listener.onEvent(subscriber.key, subscriber);
                    return StringTypeMarker.INSTANCE;
                }
                case 13: {
                    com.jalderix.nitro.camera.c session = (com.jalderix.nitro.camera.c) this.target;
                    ImageRequest request = (ImageRequest) this.argument;
                    // Both getClass calls throw NullPointerException if the session has no host or
                    // the host session has no state.
                    HostRef host = session.b;
                    host.getClass();
                    SessionState state = (SessionState) host.session.state;
                    state.getClass();
                    // The request is not handled here. It is wrapped in an ActionCallback built
                    // with 6 and posted to the state's queue.
                    Dispatch.post(state.config.queue, new ActionCallback(6, request));
                    return StringTypeMarker.INSTANCE;
                }
                case 14: {
                    RawPixelData data = (RawPixelData) this.argument;
                    // Cases 14 and 15 hand raw pixel data or encoded image data to the factory's
                    // static helpers h and i and return their result.
                    return HybridImageLoaderFactory.h((HybridImageLoaderFactory) this.target, data);
                }
                case 15: {
                    EncodedImageData data = (EncodedImageData) this.argument;
                    return HybridImageLoaderFactory.i((HybridImageLoaderFactory) this.target, data);
                }
                case 16: {
                    Holder holder = (Holder) this.target;
                    // Same order as case 12: the connection is stored first, then connected with
                    // the holder's callback.
                    holder.connection = (Connection) this.argument;
                    holder.connection.connect(holder.callback);
                    return StringTypeMarker.INSTANCE;
                }
                case 17: {
                    PropertyHolder holder = (PropertyHolder) this.target;
                    Callback callback = (Callback) this.argument;
                    // Only replaces the holder's callback; nothing is invoked.
                    holder.callback = callback;
                    return StringTypeMarker.INSTANCE;
                }
                case 18: {
                    ConverterHolder holder = (ConverterHolder) this.target;
                    ConverterResolver resolver = (ConverterResolver) this.argument;
                    // Without introspection data the branch reports the failure through
                    // ErrorUtil.fail and returns null.
                    ClassDefinition definition = ((TypeConverter) holder.converter).provider.introspect();
                    if (definition == null) {
                        ErrorUtil.fail("Introspectable data is required for IntrospectableRecordConversionStrategy");
                        return null;
                    }
                    PropertyDefinition[] properties = definition.properties;
                    ArrayList<RecordProperty> list = new ArrayList<>();
                    // Each property gives at most one RecordProperty, built from its first Field
                    // annotation. Properties without Field are left out, and the list keeps the
                    // order of the properties.
                    for (PropertyDefinition property : properties) {
                        RecordProperty recordProperty = null;
                        for (TypeArgument argument : property.annotations) {
                            if (((Class) argument.annotationClass).equals(Field.class)) {
                                String key = property.name;
                                // The record key is the annotation's "key" argument, or the
                                // property name when that argument is absent or empty. A property
                                // named width with key "" maps to width; with key "w" it maps to
                                // w.
                                Object orDefault = ((Map) argument.arguments).getOrDefault("key", key);
                                orDefault.getClass();
                                String actualKey = (String) orDefault;
                                if (actualKey.length() == 0) {
                                    actualKey = key;
                                }
                                boolean hasIgnore = false;
                                // The property is marked ignored if any of its annotations is
                                // IgnoreMarker, wherever it appears in the list.
                                for (TypeArgument arg2 : property.annotations) {
                                    if (((Class) arg2.annotationClass).equals(IgnoreMarker.class)) {
                                        hasIgnore = true;
                                        break;
                                    }
                                }
                                TypeInfo typeInfo = TypeInfos.of(property.type);
                                // The converter for the property type, a setter reference bound to
                                // the property's set method and the converter resolved for that
                                // type are bundled into the record property.
                                TypeConverter typeConverter = new TypeConverter(typeInfo, new IdentityFactory(22));
                                MethodReference setter = new MethodReference(2, property, PropertyDefinition.class, "set", "set(Ljava/lang/Object;Ljava/lang/Object;)V", 0, 2);
                                FunctionBinders.bind(2, setter);
                                Converter converter = resolver.converterFor(typeConverter);
                                recordProperty = new RecordProperty(actualKey, typeConverter, setter, converter, hasIgnore);
                                // Stops at the first Field annotation, so further Field
                                // annotations on the same property are not read.
                                break;
                            }
                        }
                        if (recordProperty != null) {
                            list.add(recordProperty);
                        }
                    }
                    return list;
                }
                case 19: {
                    Once once = (Once) this.target;
                    ActionCallback callback = (ActionCallback) this.argument;
                    // compareAndSet lets only the first caller through, even across threads. The
                    // callback therefore runs at most once per Once instance, and later calls do
                    // nothing.
                    if (once.done.compareAndSet(false, true)) {
                        callback.invoke(null);
                    }
                    return StringTypeMarker.INSTANCE;
                }
                case 20: {
                    Context context = (Context) this.target;
                    ResultCallback callback = (ResultCallback) this.argument;
                    Map result;
                    try {
                        // Any exception while reading the status is turned into a no-network map.
                        // The callback is therefore invoked exactly once in either case.
                        result = NetworkStatus.getNetworkStatus(context);
                    } catch (Exception e) {
                        String msg = e.getMessage();
                        if (msg == null) {
                            msg = "Cannot read the network interfaces";
                        }
                        // The message falls back to a fixed text when the exception carries none.
                        result = PairMapBuilder.of(new Pair("status", "no-network"), new Pair("message", msg));
                    }
                    callback.invoke(result);
                    return StringTypeMarker.INSTANCE;
                }
                case 21: {
                    MuxerHolder holder = (MuxerHolder) this.target;
                    MuxerState state = (MuxerState) holder.muxer;
                    MediaFormat format = (MediaFormat) this.argument;
                    state.getClass();
                    MuxerSink sink = (MuxerSink) state.sink;
                    // Fails before anything is added if the muxer has already been released.
                    Assertions.checkState(!state.released);
                    try {
                        if (false) {
                            throw (MuxerException) null;
                        }
                        // Negative Float.MAX_VALUE serves as the "absent" default. Capture-rate
                        // metadata is added only when the format really has that key.
                        float rate = MediaFormats.getFloat(format, "capture-rate", -3.4028235E38f);
                        if (rate != -3.4028235E38f) {
                            String prefix = IoUtil.TAG;
                            // Writes the float's IEEE bits big-endian. 30.0f has bits 0x41F00000
                            // and becomes the bytes 0x41, 0xF0, 0x00, 0x00.
                            byte[] bytes = {(byte)(Float.floatToIntBits(rate) >> 24), (byte)(Float.floatToIntBits(rate) >> 16), (byte)(Float.floatToIntBits(rate) >> 8), (byte)Float.floatToIntBits(rate)};
                            sink.addMetadata(new Metadata("com.android.capture.fps", bytes, 0, 23));
                        }
                        // Returns the track result from the sink. A MuxerException is logged and
                        // turns into null instead of propagating.
                        return sink.addTrack(MediaFormats.getTrack(format));
                    } catch (MuxerException e) {
                        Exceptions.log(e);
                        return null;
                    }
                }
                case 22: {
                    Finder finder = (Finder) this.target;
                    LookupRequest request = (LookupRequest) this.argument;
                    String query = request.name;
                    KeySource keySource = request.keys;
                    finder.getClass();
                    // An unknown query gives an empty result before any keys or sizes are read.
                    SizeFilter sizeFilter = Finder.lookup(query);
                    if (sizeFilter == null) {
                        return new LookupResult();
                    }
                    // No configured keys also gives an empty result.
                    Set configuredKeys = keySource.availableKeys();
                    configuredKeys.getClass();
                    if (configuredKeys.isEmpty()) {
                        return new LookupResult();
                    }
                    LinkedHashMap configs = DataHolder.cache;
                    query.getClass();
                    String tag = Config.TAG;
                    Set keysWithMatch = new LinkedHashSet();
                    // A key counts as matching when any group of its entry maps the query to a
                    // non-empty set. A key whose sets are all empty or absent does not count.
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) Config.index.getValue()).entrySet()) {
                        KeyInfo keyInfo = (KeyInfo) entry.getKey();
                        ValueInfo valueInfo = (ValueInfo) entry.getValue();
                        valueInfo.getClass();
                        ArrayList<String> matches = new ArrayList<>();
                        for (Map entryMap : (Collection<Map>) valueInfo.groups.values()) {
                            Set set = (Set) entryMap.get(query);
                            if (set != null) {
                                matches.addAll(set);
                            }
                        }
                        if (!matches.isEmpty()) {
                            keysWithMatch.add(keyInfo);
                        }
                    }
                    // Only keys that are both configured and matching are kept. If none remain,
                    // the result is empty.
                    Set target = CollectionUtils.intersect(configuredKeys, keysWithMatch);
                    if (target.isEmpty()) {
                        return new LookupResult();
                    }
                    // Supported sizes for 34 are copied into a hash set so that the per-format
                    // checks below are constant-time lookups.
                    List config = keySource.outputSizes(34);
                    config.getClass();
                    Iterable iter = (Iterable) config;
                    // Sizes the set from the collection's size, or from 12 when the size is not
                    // known.
                    int capacity = HashMapUtil.capacityFor(CollectionUtils2.collectionSizeOrDefault(iter, 12));
                    Set configSet = new HashSet(capacity);
                    CollectionUtils.addAll(iter, configSet);
                    // Only Format instances are kept from the full list.
                    ArrayList formats = Format.getAll();
                    ArrayList matches = new ArrayList();
                    for (Object obj : formats) {
                        if (obj instanceof Format) {
                            matches.add(obj);
                        }
                    }
                    ArrayList pairs = new ArrayList();
                    // For each format, the first size in its own list order that is both supported
                    // and accepted by the filter is chosen. Formats with no such size are dropped.
                    for (Format format : (ArrayList<Format>) matches) {
                        List sizes = format.sizes;
                        sizes.getClass();
                        Iterator it = ((Iterable) sizes).iterator();
                        Object found = null;
                        while (it.hasNext()) {
                            Object element = it.next();
                            Size size = (Size) element;
                            if (configSet.contains(size)) {
                                int w = size.getWidth();
                                int h = size.getHeight();
                                if (sizeFilter.accepts(w, h)) {
                                    found = element;
                                    break;
                                }
                            }
                        }
                        Size matched = (Size) found;
                        Pair<Format, Size> pair = matched != null ? new Pair<>(format, matched) : null;
                        if (pair != null) {
                            pairs.add(pair);
                        }
                    }
                    // An empty map, meaning no format has a usable size, yields an empty result
                    // rather than one with the matched keys.
                    Map sizeFormatMap = PairMapBuilder.toMap(pairs);
                    return sizeFormatMap.isEmpty() ? new LookupResult() : new LookupResult(target, sizeFormatMap);
                }
                case 23: {
                    Provider providerA = (Provider) this.target;
                    Provider providerB = (Provider) this.argument;
                    // Supplier A is invoked before B, and both maps are merged by
                    // PairMapBuilder.merge.
                    Map mapA = (Map) providerA.supplier.invoke();
                    Map mapB = (Map) providerB.supplier.invoke();
                    return PairMapBuilder.merge(mapA, mapB);
                }
                case 24: {
                    HandlerRegistry registry = (HandlerRegistry) this.target;
                    ViewNode node = (ViewNode) this.argument;
                    List handlers = null;
                    // The handlers are collected while holding the registry's lock but invoked
                    // after leaving the synchronized block.
                    synchronized (registry) {
                        Map map = (Map) registry.listenersByView.get(node.view);
                        if (map != null) {
                            Collection values = map.values();
                            if (values != null) {
                                handlers = CollectionUtils.toList((Iterable) values);
                            }
                        }
                        // A view with no entry, or an entry without values, gets an empty list, so
                        // no handler runs.
                        if (handlers == null) {
                            handlers = EmptyList.INSTANCE;
                        }
                    }
                    for (Object handler : handlers) {
                        ((Function1) handler).invoke(node);
                    }
                    return StringTypeMarker.INSTANCE;
                }
                case 25: {
                    ImageRenderer renderer = (ImageRenderer) this.target;
                    Canvas canvas = (Canvas) this.argument;
                    ImageRenderer.draw(renderer, canvas);
                    return StringTypeMarker.INSTANCE;
                }
                case 26: {
                    ModalHolder holder = (ModalHolder) this.target;
                    ModalCallbackArgument arg = (ModalCallbackArgument) this.argument;
                    ModalCallback callback = holder.callback;
                    // With a callback set, the event is forwarded together with the callback's
                    // host, manager and holder. Without one, checkState is called with the message
                    // and null is returned.
                    if (callback != null) {
                        ModalCallbackImpl callbackImpl = (ModalCallbackImpl) callback;
                        ReactModalHostManager.b((EventDispatcher) callbackImpl.host, (ThemedContext) callbackImpl.manager, (ModalHolder) callbackImpl.holder, arg);
                        return StringTypeMarker.INSTANCE;
                    } else {
                        Preconditions.checkState("onRequestClose callback must be set if back key is expected to close the modal");
                        return null;
                    }
                }
                case 27: {
                    TypeConverter converter = (TypeConverter) this.target;
                    ConverterResolver resolver = (ConverterResolver) this.argument;
                    // Collects the members of the class that the converter's provider resolves.
                    ArrayList accessors = Methods.members(ClassUtil.of(converter.provider.resolve()));
                    ArrayList<Pair<PropertyAccessor, Binding>> bindings = new ArrayList<>();
                    for (PropertyAccessor accessor : (ArrayList<PropertyAccessor>) accessors) {
                        Pair<PropertyAccessor, Binding> binding = null;
                        Field fieldAnn = null;
                        // Only the first Field annotation on an accessor is used. Accessors
                        // without one produce no binding.
                        for (Annotation ann : (Iterable<Annotation>) accessor.getAnnotations()) {
                            if (ann instanceof Field) {
                                fieldAnn = (Field) ann;
                                break;
                            }
                        }
                        if (fieldAnn != null) {
                            Converter conv = resolver.converterFor(TypeConverterFactory.fromClass(accessor.getReturnType()));
                            String annKey = fieldAnn.key();
                            // A blank key, as judged by StringUtils.isBlank, falls back to the
                            // accessor's name. A key of "id" stays id, while "" becomes the
                            // accessor name.
                            if (StringUtils.isBlank(annKey)) {
                                annKey = null;
                            }
                            if (annKey == null) {
                                annKey = accessor.getName();
                            }
                            // The binding is marked ignored if any annotation on the accessor is
                            // IgnoreMarker.
                            boolean hasIgnore = false;
                            for (Annotation ann : (Iterable<Annotation>) accessor.getAnnotations()) {
                                if (ann instanceof IgnoreMarker) {
                                    hasIgnore = true;
                                    break;
                                }
                            }
                            Binding bin = new Binding(conv, annKey, hasIgnore);
                            binding = new Pair<PropertyAccessor, Binding>(accessor, bin);
                        }
                        if (binding != null) {
                            bindings.add(binding);
                        }
                    }
                    // The result maps each annotated accessor to its binding.
                    return PairMapBuilder.toMap(bindings);
                }
                case 28: {
                    PatternHolder holder = (PatternHolder) this.target;
                    String key = (String) this.argument;
                    // find(0) resets the matcher and searches the whole key from its start. No
                    // match anywhere gives null; otherwise the matcher and key are wrapped
                    // together.
                    Matcher matcher = holder.pattern.matcher(key);
                    matcher.getClass();
                    if (!matcher.find(0)) {
                        return null;
                    }
                    return new MatchResultWrapper(matcher, key);
                }
                default: {
                    // Catches every code outside 0 to 28, passing the target as a Function1 and
                    // the argument as a WorkDatabase.
                    return StatusRunnable.d((Function1) this.target, (WorkDatabase) this.argument);
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally. Writing throw here only tells the compiler that this
            // path ends.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens at runtime and the original throwable
        // propagates unchanged. The RuntimeException return type exists only so that callers can
        // write throw rethrow(...).
        throw (T) thrown;
    }
}
