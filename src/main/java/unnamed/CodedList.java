/*
 * Parcelable pair of an int code and a list of items, written as fields 1 and 2 of a safe-parcel
 * block, with its CREATOR taken from a shared CreatorFactory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class CodedList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CodedList> CREATOR = new CreatorFactory(10);
    public final int code;
    public final List items;

    /**
     * The list is stored as given, without a copy, so later changes to the passed ArrayList show
     * up in items and in what gets written to the parcel.
     */
    public CodedList(int i, ArrayList arrayList) {
        this.code = i;
        this.items = arrayList;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int n = SafeParcelWriter.n(parcel, 20293);
        SafeParcelWriter.m(parcel, 1, 4);
        parcel.writeInt(this.code);
        SafeParcelWriter.l(parcel, 2, this.items);
        SafeParcelWriter.o(parcel, n);
    }
}
