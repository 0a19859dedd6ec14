/*
 * Holds the four byte arrays of a passkey assertion; the constructor stores the caller's array
 * references as they are, without copying them.
 */
package unnamed;

/** The server's signed assertion for a passkey. */
public final class AssertionResult {
    public final byte[] credentialId;
    public final byte[] authenticatorData;
    public final byte[] signature;
    public final byte[] userHandle;

    public AssertionResult(byte[] credentialId, byte[] authenticatorData, byte[] signature, byte[] userHandle) {
        this.credentialId = credentialId;
        this.authenticatorData = authenticatorData;
        this.signature = signature;
        this.userHandle = userHandle;
    }
}
