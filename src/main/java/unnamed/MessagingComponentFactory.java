/*
 * Creates one of two components depending on kind. Kind 0 builds a ConnectivityTaskRunner from the
 * context, the app id, an AutofillState provider, a deferred EventPublisher and the executor found
 * under the stored key.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.util.concurrent.Executor;

public final class MessagingComponentFactory implements ComponentCreator {
    public final int kind;
    public final QualifiedKey value;

    public MessagingComponentFactory(QualifiedKey qualifiedKey, int kind) {
        this.kind = kind;
        this.value = qualifiedKey;
    }

    @Override
    public final Object create(ComponentLookup componentLookup) {
        int kind = this.kind;
        QualifiedKey qualifiedKey = this.value;
        switch (kind) {
            case 0:
                return new ConnectivityTaskRunner((Context) componentLookup.get(Context.class), ((AppInfo) componentLookup.get(AppInfo.class)).getAppId(), componentLookup.getProvider(QualifiedKey.of(AutofillState.class)), componentLookup.getDeferred(EventPublisher.class), (Executor) componentLookup.getQualified(qualifiedKey));
            // Every other kind, including negatives, delegates to FirebaseMessagingRegistrar with
            // the stored key and the lookup.
            default:
                return FirebaseMessagingRegistrar.a(qualifiedKey, componentLookup);
        }
    }
}
