/*
 * An immutable parcelable record of five strings and two Attachment values, written as numbered
 * fields 1 to 7. Its CREATOR comes from ParcelCreator(15).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStringBundle extends v3 {
    public static final Parcelable.Creator<ParcelableStringBundle> CREATOR = new ParcelCreator(15);
    public final String extra;
    public final String hint;
    public final String key;
    public final String label;
    public final Attachment primary;
    public final Attachment secondary;
    public final String value;

    public ParcelableStringBundle(String str, String str2, String str3, String str4, String str5, Attachment attachment, Attachment attachment2) {
        this.key = str;
        this.value = str2;
        this.label = str3;
        this.hint = str4;
        this.extra = str5;
        this.primary = attachment;
        this.secondary = attachment2;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The value returned by dua.n is passed to dua.o after the last field, so every field
        // write must stay between those two calls.
        int iBeginObjectHeader = dua.n(dest, 20293);
        // Field numbers follow constructor order, from key as 1 to secondary as 7, and changing
        // any number changes the written layout.
        dua.h(dest, 1, this.key);
        dua.h(dest, 2, this.value);
        dua.h(dest, 3, this.label);
        dua.h(dest, 4, this.hint);
        dua.h(dest, 5, this.extra);
        dua.g(dest, 6, this.primary, flags);
        dua.g(dest, 7, this.secondary, flags);
        dua.o(dest, iBeginObjectHeader);
    }
}
