/*
 * Carries the record and form field ids a locked login entry should fill, and, called as a Kotlin
 * function, writes them into the unlock intent's extras.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The extras of a login entry that unlocks first: which record, which fields, password or code. */
public final class AutofillAuthRequest implements Function1 {
    public final String kind;
    public final VaultItem item;
    /**
     * The parsed form is kept here but invoke does not write it into the intent.
     */
    public final AutofillFieldMetadata parsed;
    public final List usernameIds;
    public final List passwordIds;
    public final List codeIds;

    public AutofillAuthRequest(String kind, VaultItem item, AutofillFieldMetadata parsed, List usernameIds, List passwordIds, List codeIds) {
        this.kind = kind;
        this.item = item;
        this.parsed = parsed;
        this.usernameIds = usernameIds;
        this.passwordIds = passwordIds;
        this.codeIds = codeIds;
    }

    /**
     * The argument must be an Intent. The id lists are copied into ArrayLists because the
     * parcelable-list extra takes only that type, and Unit is returned as a Kotlin Function1
     * expects.
     */
    @Override
    public Object invoke(Object obj) {
        Intent intent = (Intent) obj;
        intent.putExtra("iknowpc.kind", kind);
        intent.putExtra("iknowpc.record_id", item.id);
        intent.putParcelableArrayListExtra("iknowpc.username_ids", new ArrayList<>(usernameIds));
        intent.putParcelableArrayListExtra("iknowpc.password_ids", new ArrayList<>(passwordIds));
        intent.putParcelableArrayListExtra("iknowpc.otp_ids", new ArrayList<>(codeIds));
        return Unit.INSTANCE;
    }
}
