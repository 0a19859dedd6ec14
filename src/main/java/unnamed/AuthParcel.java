/*
 * Holds five strings and two tokens, and writes them into a Parcel. writeToParcel opens a header,
 * writes each field under its own numeric id, then closes the header at the end. The CREATOR field
 * supplies the creator object Android uses to build instances from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AuthParcel extends BaseParcelable {
    public static final Parcelable.Creator CREATOR = new ParcelCreator(2);
    public final String extra;
    public final Token firstKey;
    public final String nameA;
    public final String nameB;
    public final Token secondKey;
    public final String tokenA;
    public final String tokenB;

    /**
     * Stores every argument as given, with no null checks, so any field may be null when it is
     * written out.
     */
    public AuthParcel(String nameA, String nameB, String tokenA, String tokenB, String extra, Token firstKey, Token secondKey) {
        this.nameA = nameA;
        this.nameB = nameB;
        this.tokenA = tokenA;
        this.tokenB = tokenB;
        this.extra = extra;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here records where the header starts, and finishHeader needs it after
        // all fields are written. Changing a field id from 1–7 or reordering the ids changes the
        // written layout.
        int header = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.nameA);
        ParcelWriter.writeString(parcel, 2, this.nameB);
        ParcelWriter.writeString(parcel, 3, this.tokenA);
        ParcelWriter.writeString(parcel, 4, this.tokenB);
        ParcelWriter.writeString(parcel, 5, this.extra);
        ParcelWriter.writeParcelable(parcel, 6, this.firstKey, flags);
        ParcelWriter.writeParcelable(parcel, 7, this.secondKey, flags);
        ParcelWriter.finishHeader(parcel, header);
    }
}
