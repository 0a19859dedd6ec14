/*
 * Configures a client for the Play services client telemetry interface. It passes 270, the
 * settings and both listeners to its base class. It turns a remote binder into a
 * TelemetryServiceProxy, reusing a local one when the binder offers it. It also supplies the
 * interface descriptor, the start action, the supported features and a bundle carrying the
 * configured api name.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class ClientTelemetryClient extends com.google.android.gms.common.internal.a {
	public final TelemetryOptions options;

	public ClientTelemetryClient(Context context, Looper looper, ClientConfig clientSettings, TelemetryOptions apiOptions, ConnectionListener connectedListener, ConnectionListener connectionFailedListener) {
		super(context, looper, 270, clientSettings, connectedListener, connectionFailedListener, 0);
		this.options = apiOptions;
	}

	public final IInterface b(IBinder iBinder) {
		// A null binder yields null instead of a proxy.
		if (iBinder == null) {
			return null;
		}
		// queryLocalInterface returns an object only when the binder lives in this process.
		// Otherwise the binder is wrapped in a new proxy.
		IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
		return iInterface instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) iInterface : new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
	}

	/**
	 * Returns the features supported by the remote service.
	 *
	 * @return An array of supported features.
	 */
	public final ApiFeature[] e() {
		return TelemetryFeatures.SUPPORTED;
	}

	public final Bundle g() {
		TelemetryOptions telemetryOptions = this.options;
		// Throws a NullPointerException if no options were given.
		telemetryOptions.getClass();
		Bundle bundle = new Bundle();
		String apiName = telemetryOptions.api;
		// The api key is added only when a name is set, so an empty bundle goes out otherwise.
		if (apiName != null) {
			bundle.putString("api", apiName);
		}
		return bundle;
	}

	public final int h() {
		return 203400000;
	}

	public final String k() {
		return "com.google.android.gms.common.internal.service.IClientTelemetryService";
	}

	public final String l() {
		return "com.google.android.gms.common.telemetry.service.START";
	}

	public final boolean n() {
		return true;
	}

}
