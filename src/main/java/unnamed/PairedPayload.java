/*
 * Parcelable value of five strings and two ParcelableItems; writeToParcel writes them under field
 * ids 1 to 7 in constructor order, and CREATOR rebuilds instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class PairedPayload extends SafeParcelableBase {
    /**
     * Reading through CREATOR must use the same field ids that writeToParcel assigns.
     */
    public static final Parcelable.Creator<PairedPayload> CREATOR = new ParcelCreator(18);
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;
    public final ParcelableItem sixth;
    public final ParcelableItem seventh;

    public PairedPayload(String str, String str2, String str3, String str4, String str5, ParcelableItem item, ParcelableItem item2) {
        this.first = str;
        this.second = str2;
        this.third = str3;
        this.fourth = str4;
        this.fifth = str5;
        this.sixth = item;
        this.seventh = item2;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginObject returns a value that endObject needs to close the object once all fields are
        // written.
        int n = SerializationHelper.beginObject(parcel, 20293);
        SerializationHelper.writeString(parcel, 1, this.first);
        SerializationHelper.writeString(parcel, 2, this.second);
        SerializationHelper.writeString(parcel, 3, this.third);
        SerializationHelper.writeString(parcel, 4, this.fourth);
        SerializationHelper.writeString(parcel, 5, this.fifth);
        // The caller's flags i are forwarded to both nested items.
        SerializationHelper.writeParcelable(parcel, 6, this.sixth, i);
        SerializationHelper.writeParcelable(parcel, 7, this.seventh, i);
        SerializationHelper.endObject(parcel, n);
    }
}
