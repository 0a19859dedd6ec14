/*
 * Immutable value object carrying two product ids, a processing reason and a user-data flag. Its
 * equality, hashing and string form all draw on the same four fields. writeToParcel lays the
 * fields out as numbered, fixed-size entries inside one object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ComplianceOptions extends BaseParcelable {
    /**
     * Unparcelling is delegated to a shared ParcelCreator instance constructed with 17.
     */
    public static final Parcelable.Creator<ComplianceOptions> CREATOR = new ParcelCreator(17);
    public final int callerProductId;
    public final int dataOwnerProductId;
    public final int processingReason;
    public final boolean isUserData;

    public ComplianceOptions(int callerProductId, int dataOwnerProductId, int processingReason, boolean isUserData) {
        this.callerProductId = callerProductId;
        this.dataOwnerProductId = dataOwnerProductId;
        this.processingReason = processingReason;
        this.isUserData = isUserData;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ComplianceOptions)) {
            return false;
        }
        ComplianceOptions other = (ComplianceOptions) obj;
        // Two instances are equal only when all four fields match. Objects of any other class, and
        // null, are never equal.
        return this.callerProductId == other.callerProductId && this.dataOwnerProductId == other.dataOwnerProductId && this.processingReason == other.processingReason && this.isUserData == other.isUserData;
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects always hash alike.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.callerProductId), Integer.valueOf(this.dataOwnerProductId), Integer.valueOf(this.processingReason), Boolean.valueOf(this.isUserData)});
    }

    @Override
    public final String toString() {
        int a = this.callerProductId;
        int b = this.dataOwnerProductId;
        int c = this.processingReason;
        boolean d = this.isUserData;
        // Capacity hint: 34+21 characters for the first two labels, 19 and 13 for the next two,
        // plus each value's printed length and 1 for the closing brace. For ids 7 and 42, reason 3
        // and true this gives 112+1.
        int size = 55 + String.valueOf(a).length() + String.valueOf(b).length() + 19 + String.valueOf(c).length() + 13 + String.valueOf(d).length();
        StringBuilder sb = new StringBuilder(size + 1);
        // The opening label, the two product ids and the label between them are written through
        // HashUtil.appendPair.
        HashUtil.appendPair(a, b, "ComplianceOptions{callerProductId=", ", dataOwnerProductId=", sb);
        sb.append(", processingReason=");
        sb.append(c);
        sb.append(", isUserData=");
        sb.append(d);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned token is handed to finishHeader at the end, which closes the object opened
        // here.
        int token = ParcelWriter.beginObjectHeader(out, 20293);
        // Each field is preceded by a header with its field id (1 to 4) and a size of 4, matching
        // one int.
        ParcelWriter.writeHeader(out, 1, 4);
        out.writeInt(this.callerProductId);
        ParcelWriter.writeHeader(out, 2, 4);
        out.writeInt(this.dataOwnerProductId);
        ParcelWriter.writeHeader(out, 3, 4);
        out.writeInt(this.processingReason);
        ParcelWriter.writeHeader(out, 4, 4);
        // The boolean is stored as the int 1 or 0 so that it fills the same 4-byte slot.
        out.writeInt(this.isUserData ? 1 : 0);
        ParcelWriter.finishHeader(out, token);
    }
}
