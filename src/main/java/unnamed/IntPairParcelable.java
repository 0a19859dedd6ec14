/*
 * A parcelable pair of ints. It writes major as field 2 and minor as field 3, each after a header
 * of size 4, between beginObject and finishObject, which bracket the object using the returned
 * start position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntPairParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IntPairParcelable> CREATOR = new SafeParcelCreator(10);
    public final int major;
    public final int minor;

    public IntPairParcelable(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObject(parcel, 20293);
        SafeParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.major);
        SafeParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.minor);
        SafeParcelWriter.finishObject(parcel, start);
    }
}
