/*
 * Wraps a reflected type as a key for hashing and comparison, normalizing it once on construction
 * and keeping its raw class and hash code.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Objects;

public class TypeKey<T> {
    public final Class rawClass;

    /**
     * Computed once from the normalized type, so hashCode never has to walk the type again.
     */
    public final int cachedHash;

    public final Type type;

    public TypeKey(Type type) {
        Objects.requireNonNull(type);
        this.type = TypeUtil.normalize(type);
        this.rawClass = TypeUtil.rawClassOf(this.type);
        this.cachedHash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        // Equality compares the two normalized types with TypeUtil.equal, not with equals on the
        // key objects.
        if (other instanceof TypeKey) {
            Type otherType = ((TypeKey) other).type;
            if (TypeUtil.equal(this.type, otherType)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return TypeUtil.describe(this.type);
    }
}
