/*
 * A value type around one signature string, where equality and hashing depend on that string
 * alone.
 */
package unnamed;

public final class MemberSignature {
    public final String signature;

    public MemberSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public final boolean equals(Object otherObj) {
        if (this != otherObj) {
            if (!(otherObj instanceof MemberSignature)) {
                return false;
            }
            // A null signature would throw here and in hashCode, so instances need a non-null
            // string.
            return this.signature.equals(((MemberSignature) otherObj).signature);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.signature.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("MemberSignature(signature=").append(this.signature).append(')').toString();
    }
}
