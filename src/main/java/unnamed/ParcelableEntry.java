/*
 * A Parcelable value of a key, a label and a timestamp, written as one header-delimited object
 * with these in fields 2, 3 and 4. CREATOR is the ParcelCreator built with 22.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableEntry extends BaseParcelable {
   public static final Parcelable.Creator<ParcelableEntry> CREATOR = new ParcelCreator(22);
   public final String key;
   public final String label;
   public final long timestamp;

   public ParcelableEntry(long timestamp, String key, String label) {
      this.key = key;
      this.label = label;
      this.timestamp = timestamp;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // headerStart must reach finishObjectHeader at the end, so every field write has to sit
      // between the two calls.
      int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
      ParcelWriter.writeString(parcel, 2, this.key);
      ParcelWriter.writeString(parcel, 3, this.label);
      // field 4 holds an 8-byte long
      ParcelWriter.writeHeader(parcel, 4, 8);
      parcel.writeLong(this.timestamp);
      ParcelWriter.finishObjectHeader(parcel, headerStart);
   }
}
