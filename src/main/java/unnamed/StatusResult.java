/*
 * Wraps a Status so that getStatus can return it and so that it can be written to a Parcel as
 * field 1. Its CREATOR comes from CreatorFactory(13).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusResult extends v3 implements ig7 {
    public static final Parcelable.Creator<StatusResult> CREATOR = new CreatorFactory(13);
    public final Status status;

    public StatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = dua.n(parcel, 20293);
        // The parcel flags i are passed on to dua.g along with the Status.
        dua.g(parcel, 1, this.status, i);
        dua.o(parcel, beginObjectHeader);
    }
}
