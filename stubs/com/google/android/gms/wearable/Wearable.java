// Stand-in for Google Play services' Wearable host behind the Wearable clients (no Play services app
// and no watch here): replaces the library's entry class so that its clients talk to StandInWatch.
package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.Proxy;

public class Wearable {
  /** The API the clients' GoogleApi base names; its client does nothing, as no host is bound. */
  public static final Api<WearableOptions> API = new Api<>("Wearable.API",
      new Api.AbstractClientBuilder<Api.Client, WearableOptions>() {
        @Override
        public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, WearableOptions options,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
          return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[] {Api.Client.class},
              (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                  : method.getReturnType() == int.class ? 0 : null);
        }
      },
      new Api.ClientKey<>());

  public static final class WearableOptions implements Api.ApiOptions.Optional {
    public static final WearableOptions zza = new WearableOptions();
  }

  private Wearable() {}

  public static CapabilityClient getCapabilityClient(Context context) {
    return new StandInWatch.Capabilities(context);
  }

  public static DataClient getDataClient(Context context) {
    return new StandInWatch.Data(context);
  }

  public static MessageClient getMessageClient(Context context) {
    return new StandInWatch.Messages(context);
  }

  public static NodeClient getNodeClient(Context context) {
    return new StandInWatch.Nodes(context);
  }
}
