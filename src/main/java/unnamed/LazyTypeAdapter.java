/*
 * Writes values through a type adapter that is resolved on first use and then cached in delegate.
 * Resolution first picks a factory to skip. That is the given factory, or the registry when the
 * given one is the null marker or equals the class's JsonAdapter factory. Each context factory
 * registered after the skipped one is then asked for an adapter. If the skipped factory is not in
 * the list, the context's general lookup is used instead.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class LazyTypeAdapter extends TypeAdapter {
    public final boolean nullSafe;
    public final GsonContext context;
    public final FactoryRef factory;

    /**
     * Volatile so a resolved adapter is visible across threads; two threads may still resolve at
     * the same time, and the last assignment wins.
     */
    public volatile TypeAdapter delegate;
    public final TypeToken typeToken;

    public LazyTypeAdapter(FactoryRef factory, boolean nullSafe, GsonContext gsonContext, TypeToken typeToken) {
        this.factory = factory;
        this.nullSafe = nullSafe;
        this.context = gsonContext;
        this.typeToken = typeToken;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {

        // With nullSafe set, a null value is written as JSON null without resolving a delegate.
        if (this.nullSafe && value == null) {
            jsonWriter.nullValue();
            return;
        } else if (this.delegate == null) {
            GsonContext gsonContext = this.context;
            TypeToken typeToken = this.typeToken;
            Object factoryToSkip = this.factory;

            GsonContextFactory registry = gsonContext.registry;
            ConcurrentHashMap concurrentHashMap = registry.adapters;
            // NULL_MARKER means there is no factory to skip, so the registry takes that role
            // instead.
            if (factoryToSkip != GsonContextFactory.NULL_MARKER) {
                Class cls = typeToken.rawClass;
                // The class's factory comes from the cache or, failing that, from its JsonAdapter
                // annotation. When it equals the given factory, the registry is skipped in its
                // place.
                TypeAdapterFactory peek = (TypeAdapterFactory) concurrentHashMap.get(cls);
                if (peek != null) {
                    if (peek == factoryToSkip) {
                        factoryToSkip = registry;
                    }
                } else {
                    JsonAdapter jsonAdapter = (JsonAdapter) cls.getAnnotation(JsonAdapter.class);
                    if (jsonAdapter != null) {
                        Class<TypeAdapterFactory> factoryClass = TypeAdapterFactory.class;
                        Class valueClass = jsonAdapter.value();
                        if (factoryClass.isAssignableFrom(valueClass)) {
                            TypeAdapterFactory created = (TypeAdapterFactory) registry.constructorConstructor.get(new TypeToken(valueClass), true).construct();
                            // putIfAbsent keeps the first factory stored by concurrent callers, so
                            // every caller compares against the same instance.
                            peek = (TypeAdapterFactory) concurrentHashMap.putIfAbsent(cls, created);
                            if (peek == null) {
                                peek = created;
                            }
                            if (peek == factoryToSkip) {
                                factoryToSkip = registry;
                            }
                        }
                    }
                }
            } else {
                factoryToSkip = registry;
            }
            // Use the first adapter produced by a factory registered after the skipped one
            boolean foundSkipped = false;
            TypeAdapter typeAdapter = null;
            Iterator<TypeAdapterFactory> it = gsonContext.factories.iterator();
            while (true) {

                if (!it.hasNext()) {
                    break;
                }
                TypeAdapterFactory current = it.next();
                // For example, with factories [A, skipped, B, C], A is passed over, B is asked
                // first, and C is asked only if B returns null.
                if (foundSkipped) {

                    typeAdapter = current.create(gsonContext, typeToken);
                    if (typeAdapter != null) {
                        break;
                    }
                } else {
                    if (current == factoryToSkip) {
                        foundSkipped = true;
                    }

                }
            }
            if (typeAdapter == null) {
                // If the skipped factory never appeared, the normal lookup is used. If it did
                // appear but no later factory handled the type, writing fails through Errors.fail.
                if (!foundSkipped) {
                    typeAdapter = gsonContext.getAdapter(typeToken);
                } else {

                    Errors.fail(typeToken, "GSON cannot serialize or deserialize ");
                    return;
                }
            }

            this.delegate = typeAdapter;
            typeAdapter.write(jsonWriter, value);
            return;
        } else {
            this.delegate.write(jsonWriter, value);
            return;
        }
    }
}
