/*
 * Parcelable wrapper around one list of data item filters, with value equality: two instances are
 * equal and hash alike when their lists are equal. toString prints the class's simple name with
 * the list. The list is written as field 1 of a safe-parcel block.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DataItemFilters extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DataItemFilters> CREATOR = new CreatorFactory(12);
    public final List dataItemFilters;

    public DataItemFilters(ArrayList arrayList) {
        this.dataItemFilters = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof DataItemFilters)) {
            return false;
        }
        // Objects.equals also treats two null lists as equal, so instances built with null compare
        // equal.
        return Objects.equals(this.dataItemFilters, ((DataItemFilters) obj).dataItemFilters);
    }

    @Override
    public final int hashCode() {
        // Objects.hash wraps the list in an array, so the result differs from the list's own
        // hashCode but still agrees with equals.
        return Objects.hash(this.dataItemFilters);
    }

    @Override
    public final String toString() {
        Class<?> cls = getClass();
        ObjectHelper helper = new ObjectHelper(cls.getSimpleName());
        helper.add(this.dataItemFilters, "dataItemFilters");
        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int n = SafeParcelWriter.n(parcel, 20293);
        SafeParcelWriter.l(parcel, 1, this.dataItemFilters);
        SafeParcelWriter.o(parcel, n);
    }
}
