/*
 * Parcelable pair of strings, written as fields 1 and 2 inside a header that SafeParcelWriter.n
 * opens and o finishes using the start offset n returned.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPairParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringPairParcelable> CREATOR;
    public final String first;
    public final String second;

    static {
        CREATOR = new ava(25);
    }

    public StringPairParcelable(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.n(dest, 20293);
        SafeParcelWriter.h(dest, 1, this.first);
        SafeParcelWriter.h(dest, 2, this.second);
        SafeParcelWriter.o(dest, start);
    }
}
