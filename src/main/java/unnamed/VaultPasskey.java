/*
 * Immutable passkey record holding the credential id, relying-party id, user name and user handle,
 * with field-based equality, hashing and string form.
 */
package unnamed;

public final class VaultPasskey {
    public final String credentialId;
    public final String rpId;
    public final String userHandle;
    public final String userName;

    public VaultPasskey(String credentialId, String rpId, String userName, String userHandle) {
        this.credentialId = credentialId;
        this.rpId = rpId;
        this.userName = userName;
        this.userHandle = userHandle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VaultPasskey)) {
            return false;
        }
        VaultPasskey vaultPasskey = (VaultPasskey) obj;
        // equals calls methods on credentialId and rpId, so these must be non-null. userName and
        // userHandle may be null, and two nulls match.
        if (this.credentialId.equals(vaultPasskey.credentialId) && this.rpId.equals(vaultPasskey.rpId) && java.util.Objects.equals(this.userName, vaultPasskey.userName) && java.util.Objects.equals(this.userHandle, vaultPasskey.userHandle)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in order with multiplier 31, each null counting as 0:
        // ((credentialId*31 + rpId)*31 + userName)*31 + userHandle, where each term is that
        // field's String hash.
        int hash = (this.credentialId.hashCode() * 31 + this.rpId.hashCode()) * 31;
        String name = this.userName;
        int result = (hash + (name == null ? 0 : name.hashCode())) * 31;
        String handle = this.userHandle;
        return result + (handle != null ? handle.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "VaultPasskey(credentialId=" + this.credentialId + ", rpId=" + this.rpId + ", userName=" + this.userName + ", userHandle=" + this.userHandle + ")";
    }
}
