/*
 * Parcelable holding a version number and an array of connection configurations. It is written in
 * the SafeParcel field layout, with field 2 as the version and field 3 as the array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;

public final class ConnectionConfigurationsParcel extends AbstractSafeParcelable {
	public static final Parcelable.Creator<ConnectionConfigurationsParcel> CREATOR = new ConnectionConfigurationsCreator(26);
	public final ConnectionConfiguration[] configurations;
	public final int version;
	public ConnectionConfigurationsParcel(int i, ConnectionConfiguration[] connectionConfigurationArr) {
		this.version = i;
		this.configurations = connectionConfigurationArr;
	}
	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		// The returned start position must be passed to finishObjectHeader after every field has
		// been written.
		int start = SafeParcelWriter.beginObjectHeader(parcel, 20293);
		SafeParcelWriter.writeHeader(parcel, 2, 4);
		parcel.writeInt(this.version);
		SafeParcelWriter.writeTypedArray(parcel, 3, this.configurations, flags);
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}
}
