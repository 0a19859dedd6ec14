/*
 * Parcelable value holding an integer code and three strings, each written under its own field id
 * from 1 to 4.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class CredentialParcel extends AbstractParcelable {
   public static final Parcelable.Creator<CredentialParcel> CREATOR = new IndexedParcelCreator(5);
   public final int code;
   public final String primary;
   public final String secondary;
   public final String tertiary;

   public CredentialParcel(int code, String primary, String secondary, String tertiary) {
      this.code = code;
      this.primary = primary;
      this.secondary = secondary;
      this.tertiary = tertiary;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The header is opened first and closed last with the returned tag, so all four fields must
      // be written between them; field 1 writes its header before the raw int, while the strings
      // pass their ids to writeString.
      int parcelTag = ParcelWriter.beginObjectHeader(dest, 20293);
      ParcelWriter.writeFieldHeader(dest, 1, 4);
      dest.writeInt(this.code);
      ParcelWriter.writeString(dest, 2, this.primary);
      ParcelWriter.writeString(dest, 3, this.secondary);
      ParcelWriter.writeString(dest, 4, this.tertiary);
      ParcelWriter.endObjectHeader(dest, parcelTag);
   }
}
