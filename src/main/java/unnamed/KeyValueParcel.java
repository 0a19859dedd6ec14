/*
 * Holds a key, a value and an int version, and writes them into a Parcel as one header-wrapped
 * object with fields tagged 1 to 3.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyValueParcel extends AbstractParcelable {
    public static final Parcelable.Creator<KeyValueParcel> CREATOR = new ParcelCreator(24);
    public final String key;
    public final String value;
    public final int version;

    public KeyValueParcel(String key, String value, int i) {
        this.key = key;
        this.value = value;
        this.version = i;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // Keep every field write between this call and finishObjectHeader, which gets m back.
        int m = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.key);
        ParcelWriter.writeString(parcel, 2, this.value);
        // field 3 is a 4-byte int
        ParcelWriter.writeHeader(parcel, 3, 4);
        // The raw int must come right after its header.
        parcel.writeInt(this.version);
        ParcelWriter.finishObjectHeader(parcel, m);
    }
}
