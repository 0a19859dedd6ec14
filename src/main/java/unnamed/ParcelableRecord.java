/*
 * Holds a record of scalars, points, nested info objects and raw bytes, and serialises it into a
 * Parcel; CREATOR builds instances back through ParcelCreator(2).
 */
package unnamed;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableRecord extends v3 {
    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new ParcelCreator(2);
    public int code;
    public String title;
    public String subtitle;
    public int flags;
    public Point[] points;
    public AudioInfo positionInfo;
    public RouteInfo2 routeInfo;
    public ContactInfo contactInfo;
    public DeviceInfo deviceInfo;
    public StateInfo stateInfo;
    public MediaInfo2 mediaInfo;
    public SessionInfo sessionInfo;
    public EndpointInfo endpointInfo;
    public NetworkInfo networkInfo;
    public byte[] bytes;
    public boolean enabled;
    public double ratio;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The position returned by the opening dua.n call is handed to dua.o at the end, so every
        // field write must stay between those two calls.
        int pos = dua.n(out, 20293);
        int i = this.code;
        // Each field carries a slot number from 2 to 18. Primitive slots get a header through
        // dua.m whose third argument is 4 before each writeInt and 8 before writeDouble.
        dua.m(out, 2, 4);
        out.writeInt(i);
        dua.h(out, 3, this.title);
        dua.h(out, 4, this.subtitle);
        int i2 = this.flags;
        dua.m(out, 5, 4);
        out.writeInt(i2);
        dua.k(out, 6, this.points, flags);
        dua.g(out, 7, this.positionInfo, flags);
        dua.g(out, 8, this.routeInfo, flags);
        dua.g(out, 9, this.contactInfo, flags);
        dua.g(out, 10, this.deviceInfo, flags);
        dua.g(out, 11, this.stateInfo, flags);
        dua.g(out, 12, this.mediaInfo, flags);
        dua.g(out, 13, this.sessionInfo, flags);
        dua.g(out, 14, this.endpointInfo, flags);
        dua.g(out, 15, this.networkInfo, flags);
        dua.d(out, 16, this.bytes);
        // The boolean is written as an int, 1 for true and 0 for false.
        int i3 = this.enabled ? 1 : 0;
        dua.m(out, 17, 4);
        out.writeInt(i3);
        double d = this.ratio;
        dua.m(out, 18, 8);
        out.writeDouble(d);
        dua.o(out, pos);
    }
}
