package unnamed;

import java.util.Collections;
import java.util.List;

/** The autofill vault as the app wrote it: logins (VaultItem) and passkeys (VaultPasskey). */
public final class Vault {
    public static final Vault EMPTY = new Vault(1, null, Collections.emptyList(), Collections.emptyList());

    public final int version;
    public final Double updatedAt;
    public final List items;
    public final List passkeys;

    public Vault(int version, Double updatedAt, List items, List passkeys) {
        this.version = version;
        this.updatedAt = updatedAt;
        this.items = items;
        this.passkeys = passkeys;
    }
}
