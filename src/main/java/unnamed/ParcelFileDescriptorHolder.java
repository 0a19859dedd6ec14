/*
 * Parcelable wrapper for a version number and a file descriptor, written in the SafeParcelWriter
 * header-and-field layout and read back through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

public final class ParcelFileDescriptorHolder extends AbstractSafeParcelable {
   public static final Parcelable.Creator<ParcelFileDescriptorHolder> CREATOR = new HolderCreator(17);
   public final int version;
   public final ParcelFileDescriptor descriptor;

   public ParcelFileDescriptorHolder(int version, ParcelFileDescriptor descriptor) {
      this.version = version;
      this.descriptor = descriptor;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // Field 2 holds the int version and field 3 the descriptor; finishObjectHeader needs the
      // whence position returned here.
      int whence = SafeParcelWriter.beginObjectHeader(parcel, 20293);
      SafeParcelWriter.writeHeader(parcel, 2, 4);
      parcel.writeInt(this.version);
      SafeParcelWriter.writeParcelable(parcel, 3, this.descriptor, flags);
      SafeParcelWriter.finishObjectHeader(parcel, whence);
   }
}
