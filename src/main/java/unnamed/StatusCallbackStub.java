/*
 * Binder stub for a status callback. Transaction code 1 is unmarshalled into a Status and passed
 * to the subclass's onStatusResult.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

// IStatusCallback
public abstract class StatusCallbackStub extends BinderStub {
    public StatusCallbackStub() {
        super("com.google.android.gms.common.api.internal.IStatusCallback", 0);
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2)  {
        if (i == 1) {
            Status status = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);
            // The parcel is checked before the callback runs, so onStatusResult is reached only
            // after this check.
            ParcelHelper.checkEnd(parcel);
            this.onStatusResult(status);
        } else {
            // Any other code reports false, meaning this stub did not handle it.
            return false;
        }
        return true;
    }

    public abstract void onStatusResult(Status status);
}
