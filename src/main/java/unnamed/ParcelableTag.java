/*
 * Carries an integer code and a string label, and writes both as numbered fields inside one
 * enclosing object block.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableTag extends BaseParcelable {
  /**
   * Instances are rebuilt from a parcel by the shared creator built with selector 12.
   */
  public static final Parcelable.Creator<ParcelableTag> CREATOR = new ParcelCreator(12);

  public final String label;
  public final int code;

  public ParcelableTag(int code, String label) {
    this.code = code;
    this.label = label;
  }

  @Override
public final void writeToParcel(Parcel out, int flags) {
    // The returned start position is passed to endObject, so every field write must come between
    // these two calls.
    int start = ParcelWriter.beginObject(out, 20293);
    ParcelWriter.writeHeader(out, 1, 4);
    out.writeInt(code);
    ParcelWriter.writeString(out, 2, label);
    ParcelWriter.endObject(out, start);
  }
}
