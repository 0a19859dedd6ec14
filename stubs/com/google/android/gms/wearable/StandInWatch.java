// Stand-in for a watch with the app installed, linked to this phone through Play services' Wearable
// host (neither is here): the clients of Wearable reach it; it holds the data items and records the
// messages the phone sends. It starts unlinked; connect(true) links it.
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInWatch implements Node {
  public static final StandInWatch WATCH = new StandInWatch();
  /** The capability the watch app announces. */
  public static final String CAPABILITY = "iknowpc_wear_app";
  private static final int TARGET_NODE_NOT_CONNECTED = 4000;

  private static volatile boolean connected;
  private static int nextRequestId = 1;
  /** The messages the watch received, in order. */
  public static final List<Message> received = new CopyOnWriteArrayList<>();
  /** The data items of the data layer, by path; the watch holds them while linked. */
  private static final Map<String, PutDataRequest> dataItems = Collections.synchronizedMap(new LinkedHashMap<>());
  private static final List<CapabilityClient.OnCapabilityChangedListener> capabilityListeners = new CopyOnWriteArrayList<>();

  /** A message as the watch received it. */
  public static final class Message {
    public final String path;
    public final byte[] data;

    Message(String path, byte[] data) {
      this.path = path;
      this.data = data;
    }

    @Override
    public String toString() {
      return path + " " + new String(data, StandardCharsets.UTF_8);
    }
  }

  private StandInWatch() {}

  @Override
  public String getId() {
    // A fixed node id, whereas real node ids are assigned by Play services.
    return "watch-1";
  }

  @Override
  public String getDisplayName() {
    return "Watch";
  }

  @Override
  public boolean isNearby() {
    return true;
  }

  /** Links or unlinks the watch; the phone's capability listeners hear of it on the main thread. */
  public static void connect(boolean on) {
    connected = on;
    CapabilityInfo info = capability();
    Handler main = new Handler(Looper.getMainLooper());
    for (CapabilityClient.OnCapabilityChangedListener listener : capabilityListeners) {
      main.post(() -> listener.onCapabilityChanged(info));
    }
  }

  public static boolean isConnected() {
    return connected;
  }

  /** The data item the watch holds at a path (its DataMap, with the assets the phone put), or null. */
  public static DataMap dataItem(String path) {
    PutDataRequest request = connected ? dataItems.get(path) : null;
    if (request == null) {
      return null;
    }
    // The data refers to its assets by their keys in the request ("0", "1", ...); the item read as
    // a DataMapItem holds an asset by reference, which is the request's asset of that key.
    DataMap map = DataMapItem.fromDataItem(new HeldItem(request)).getDataMap();
    for (String key : new ArrayList<>(map.keySet())) {
      Object value = map.get(key);
      if (value instanceof Asset) {
        map.putAsset(key, request.getAsset(((Asset) value).getDigest()));
      }
    }
    return map;
  }

  /** A data item as Play services hands it to a reader: the request's data, its assets by key. */
  private static final class HeldItem implements DataItem {
    private final PutDataRequest request;

    HeldItem(PutDataRequest request) {
      this.request = request;
    }

    @Override
    public Uri getUri() {
      return request.getUri();
    }

    @Override
    public byte[] getData() {
      return request.getData();
    }

    @Override
    public DataItem setData(byte[] data) {
      return unsupported();
    }

    @Override
    public Map<String, DataItemAsset> getAssets() {
      Map<String, DataItemAsset> assets = new LinkedHashMap<>();
      for (String key : request.getAssets().keySet()) {
        assets.put(key, new DataItemAsset() {
          @Override
          public String getId() {
            return key;
          }

          @Override
          public String getDataItemKey() {
            return key;
          }

          @Override
          public DataItemAsset freeze() {
            return this;
          }

          @Override
          public boolean isDataValid() {
            return true;
          }
        });
      }
      return assets;
    }

    @Override
    public DataItem freeze() {
      return this;
    }

    @Override
    public boolean isDataValid() {
      return true;
    }
  }

  /** The paths of the data items the watch holds. */
  public static List<String> dataPaths() {
    return connected ? new ArrayList<>(dataItems.keySet()) : Collections.emptyList();
  }

  private static CapabilityInfo capability() {
    Set<Node> nodes = connected ? Collections.singleton(WATCH) : Collections.emptySet();
    return new CapabilityInfo() {
      @Override
      public String getName() {
        return CAPABILITY;
      }

      @Override
      public Set<Node> getNodes() {
        return nodes;
      }
    };
  }

  /**
   * Each member routed here throws when called, whereas the real clients serve these calls through
   * Play services.
   */
  private static <T> T unsupported() {
    throw new UnsupportedOperationException("not offered by the stand-in");
  }

  static final class Capabilities extends CapabilityClient {
    Capabilities(Context context) {
      super(context, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public Task<Void> addListener(OnCapabilityChangedListener listener, Uri uri, int filterType) {
      // The uri and filter type are ignored, so the listener hears every change of this watch's
      // capability; the real client filters by the uri.
      capabilityListeners.add(listener);
      return Tasks.forResult(null);
    }

    @Override
    public Task<CapabilityInfo> getCapability(String capability, int nodeFilter) {
      // The node filter is ignored here, unlike the real client.
      return Tasks.forResult(CAPABILITY.equals(capability) ? capability() : null);
    }

    @Override
    public Task<Void> addListener(OnCapabilityChangedListener listener, String capability) {
      return unsupported();
    }

    @Override
    public Task<Void> addLocalCapability(String capability) {
      return unsupported();
    }

    @Override
    public Task<Map<String, CapabilityInfo>> getAllCapabilities(int nodeFilter) {
      return unsupported();
    }

    @Override
    public Task<Boolean> removeListener(OnCapabilityChangedListener listener) {
      return Tasks.forResult(capabilityListeners.remove(listener));
    }

    @Override
    public Task<Boolean> removeListener(OnCapabilityChangedListener listener, String capability) {
      return unsupported();
    }

    @Override
    public Task<Void> removeLocalCapability(String capability) {
      return unsupported();
    }
  }

  static final class Data extends DataClient {
    Data(Context context) {
      super(context, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public Task<DataItem> putDataItem(PutDataRequest request) {
      dataItems.put(request.getUri().getPath(), request);
      // The task completes at once with null, whereas the real client's task gives the DataItem
      // that was put.
      return Tasks.forResult(null);
    }

    @Override
    public Task<Integer> deleteDataItems(Uri uri) {
      return Tasks.forResult(dataItems.remove(uri.getPath()) != null ? 1 : 0);
    }

    @Override
    public Task<Void> addListener(OnDataChangedListener listener) {
      return unsupported();
    }

    @Override
    public Task<Void> addListener(OnDataChangedListener listener, Uri uri, int filterType) {
      return unsupported();
    }

    @Override
    public Task<Integer> deleteDataItems(Uri uri, int filterType) {
      return unsupported();
    }

    @Override
    public Task<DataItem> getDataItem(Uri uri) {
      return unsupported();
    }

    @Override
    public Task<DataItemBuffer> getDataItems() {
      return unsupported();
    }

    @Override
    public Task<DataItemBuffer> getDataItems(Uri uri) {
      return unsupported();
    }

    @Override
    public Task<DataItemBuffer> getDataItems(Uri uri, int filterType) {
      return unsupported();
    }

    @Override
    public Task<GetFdForAssetResponse> getFdForAsset(Asset asset) {
      return unsupported();
    }

    @Override
    public Task<GetFdForAssetResponse> getFdForAsset(DataItemAsset asset) {
      return unsupported();
    }

    @Override
    public Task<Boolean> removeListener(OnDataChangedListener listener) {
      return unsupported();
    }
  }

  static final class Messages extends MessageClient {
    Messages(Context context) {
      super(context, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
      if (!connected || !WATCH.getId().equals(nodeId)) {
        return Tasks.forException(new ApiException(new Status(TARGET_NODE_NOT_CONNECTED)));
      }
      received.add(new Message(path, data));
      synchronized (StandInWatch.class) {
        return Tasks.forResult(nextRequestId++);
      }
    }

    @Override
    public Task<Void> addListener(OnMessageReceivedListener listener) {
      return unsupported();
    }

    @Override
    public Task<Void> addListener(OnMessageReceivedListener listener, Uri uri, int filterType) {
      return unsupported();
    }

    @Override
    public Task<Void> addRpcService(RpcService service, String path) {
      return unsupported();
    }

    @Override
    public Task<Void> addRpcService(RpcService service, String path, String nodeId) {
      return unsupported();
    }

    @Override
    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
      return unsupported();
    }

    @Override
    public Task<Boolean> removeRpcService(RpcService service) {
      return unsupported();
    }

    @Override
    public Task<byte[]> sendRequest(String nodeId, String path, byte[] data) {
      // This throws, unlike the real client, which sends the request to the node and completes
      // with its answer.
      return unsupported();
    }
  }

  static final class Nodes extends NodeClient {
    Nodes(Context context) {
      super(context, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public Task<List<Node>> getConnectedNodes() {
      return Tasks.forResult(connected ? Collections.singletonList(WATCH) : Collections.emptyList());
    }

    @Override
    public Task<String> getCompanionPackageForNode(String nodeId) {
      return unsupported();
    }

    @Override
    public Task<Node> getLocalNode() {
      // This throws, unlike the real client, which gives the phone's own node.
      return unsupported();
    }

    @Override
    public Task<String> getNodeId(String nodeId) {
      return unsupported();
    }
  }
}
