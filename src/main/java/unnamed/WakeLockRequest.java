/*
 * Holds one wake-lock request and writes it to a Parcel in the safe-parcel layout: an object
 * header, nine fields tagged with ids 1 to 9, then the closing of that header. CREATOR supplies
 * the reading side. Only name can change after construction; every other field is final.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

public final class WakeLockRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<WakeLockRequest> CREATOR = new ParcelCreator(14);
    public final long durationMillis;
    public final boolean isActive;
    public final boolean isHighPriority;
    public final int[] uids;
    public final String packageName;
    public final String tag;
    public final long timestamp;
    public final WorkSource workSource;

    public String name;

    public WakeLockRequest(long durationMillis, boolean isActive, WorkSource workSource, String tag, int[] uids, boolean isHighPriority, String packageName, long timestamp, String requestName) {
        this.durationMillis = durationMillis;
        this.isActive = isActive;
        this.workSource = workSource;
        this.tag = tag;
        this.uids = uids;
        this.isHighPriority = isHighPriority;
        this.packageName = packageName;
        this.timestamp = timestamp;
        this.name = requestName;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        NullChecks.checkNotNull(parcel);
        // Keeps the position this header call returns, which finishObjectHeader takes at the end
        // to close the object.
        int header = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        // Primitive fields get an explicit header of field id and byte size, 8 for a long and 4
        // for an int, before the raw value; booleans are written as int 1 or 0.
        SafeParcelWriter.writeHeader(parcel, 1, 8);
        parcel.writeLong(this.durationMillis);
        SafeParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.isActive ? 1 : 0);
        // Parcelable, string and int-array fields go through writer helpers that take the field id
        // directly.
        SafeParcelWriter.writeParcelable(parcel, 3, this.workSource, flags);
        SafeParcelWriter.writeString(parcel, 4, this.tag);
        SafeParcelWriter.writeIntArray(parcel, 5, this.uids);
        SafeParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(this.isHighPriority ? 1 : 0);
        SafeParcelWriter.writeString(parcel, 7, this.packageName);
        SafeParcelWriter.writeHeader(parcel, 8, 8);
        parcel.writeLong(this.timestamp);
        SafeParcelWriter.writeString(parcel, 9, this.name);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
