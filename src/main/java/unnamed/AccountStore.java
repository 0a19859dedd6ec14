package unnamed;

/** The per-(account, passkey) secrets of account_secrets.bin: their lock and their keys. */
public final class AccountStore {
    public static final AccountStore INSTANCE = new AccountStore();

    private AccountStore() {
    }

    public static String key(String accountId, String passkeyId) {
        return accountId + "|" + passkeyId;
    }
}
