package unnamed;

/** A passkey request that cannot be answered; the message is shown on the passkey screen. */
public class CredentialException extends Exception {
    public CredentialException(String message) {
        super(message);
    }
}
