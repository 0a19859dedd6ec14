/*
 * Serves as a key for a class loader without keeping the loader reachable.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakClassLoaderKey {
   public final WeakReference<Object> loaderRef;
   public final int identityHash;

   public WeakClassLoaderKey(ClassLoader loader) {
      super();
      this.loaderRef = new WeakReference<>(loader);
      // The hash is fixed at construction, so it stays the same after the loader is collected.
      this.identityHash = System.identityHashCode(loader);
   }

   @Override
   public final boolean equals(Object other) {
      // Compares referents by identity. Once both loaders are collected, both sides are null and
      // such keys compare equal.
      return other instanceof WeakClassLoaderKey && this.loaderRef.get() == ((WeakClassLoaderKey)other).loaderRef.get();
   }

   @Override
   public final int hashCode() {
      return this.identityHash;
   }

   @Override
   public final String toString() {
      // A collected loader prints as <null>.
      ClassLoader loader = (ClassLoader)this.loaderRef.get();
      if (loader != null) {
         String text = loader.toString();
         if (text != null) {
            return text;
         }
      }
      return "<null>";
   }
}
