/*
 * Looks up the adapter factory for a class and reports whether a class is registered.
 */
package unnamed;

public abstract interface TypeAdapterRegistry {
   AdapterFactory adapterFor(Class type);

   boolean isRegistered(Class type);
}
