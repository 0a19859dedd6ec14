/*
 * Holds nine immutable values (codes, flags, a time range, title, message and size) and writes
 * them to a Parcel as numbered fields. writeToParcel wraps fields 1 to 9, in constructor order,
 * inside one object header, giving each int a 4-byte and each long an 8-byte field size; CREATOR
 * supplies the reading side.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStateRecord extends AbstractParcelable {
    public static final Parcelable.Creator<ParcelableStateRecord> CREATOR = new MultiParcelCreator(3);
    public final int flags;
    public final int height;
    public final String message;
    public final long startTime;
    public final String title;
    public final int width;
    public final long endTime;
    public final int code;
    public final int status;

    public ParcelableStateRecord(int code, int status, int flags, long startTime, long endTime, String title, String message, int width, int height) {
        this.code = code;
        this.status = status;
        this.flags = flags;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.message = message;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The position returned here is handed to finishObjectHeader, so every field write has to
        // sit between the two calls.
        int beginObjectHeader = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.code);
        ParcelWriter.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.status);
        ParcelWriter.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(this.flags);
        ParcelWriter.writeFieldHeader(parcel, 4, 8);
        parcel.writeLong(this.startTime);
        ParcelWriter.writeFieldHeader(parcel, 5, 8);
        parcel.writeLong(this.endTime);
        // Strings go through a helper that takes the field number itself, unlike the ints and
        // longs, which need a separate header call.
        ParcelWriter.writeString(parcel, 6, this.title);
        ParcelWriter.writeString(parcel, 7, this.message);
        ParcelWriter.writeFieldHeader(parcel, 8, 4);
        parcel.writeInt(this.width);
        ParcelWriter.writeFieldHeader(parcel, 9, 4);
        parcel.writeInt(this.height);
        ParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
