/*
 * A value wrapper around a WeakReference, whose equality, hash and text all come from the
 * reference object.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakDomWebViewRef {
    public final WeakReference ref;

    public WeakDomWebViewRef(WeakReference weakReference) {
        this.ref = weakReference;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WeakDomWebViewRef)) {
            return false;
        }
        WeakDomWebViewRef weakDomWebViewRef = (WeakDomWebViewRef) obj;
        // WeakReference does not override equals, so two wrappers match only when they hold the
        // same reference object, not merely the same referent.
        return this.ref.equals(weakDomWebViewRef.ref);
    }

    @Override
    public final int hashCode() {
        return this.ref.hashCode();
    }

    @Override
    public final String toString() {
        return "WeakDomWebViewRef(ref=" + this.ref + ")";
    }
}
