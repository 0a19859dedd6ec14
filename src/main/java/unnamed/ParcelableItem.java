/*
 * Holds an immutable id and label and writes them to a Parcel as fields 2 and 3. The write is
 * bracketed by the position from the first dua call, which is passed to the last one. CREATOR
 * comes from CreatorFactory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableItem extends AbstractSafeParcelable {
	public static final Parcelable.Creator<ParcelableItem> CREATOR = new CreatorFactory(24);
	public final int id;
	public final String label;

	public ParcelableItem(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public final void writeToParcel(Parcel dest, int flags) {
		int position = dua.n(dest, 20293);
		dua.m(dest, 2, 4);
		dest.writeInt(this.id);
		dua.h(dest, 3, this.label);
		dua.o(dest, position);
	}

}
