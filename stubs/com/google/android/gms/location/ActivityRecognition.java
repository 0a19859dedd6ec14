// Stand-in for Google Play services' activity recognition host behind ActivityRecognition.getClient
// (no Play services app here): it keeps the apps' transition requests and delivers transitions by
// broadcast to their PendingIntents, as the real host does. Replaces the library's entry class.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.SystemClock;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityRecognition {
  /** Registered transition requests by the PendingIntent they are delivered to. */
  private static final Map<PendingIntent, List<ActivityTransition>> requests =
      Collections.synchronizedMap(new LinkedHashMap<>());

  private ActivityRecognition() {}

  public static ActivityRecognitionClient getClient(Context context) {
    return new Client(context.getApplicationContext());
  }

  /**
   * The device detects a transition: each request that asked for it gets a broadcast holding an
   * ActivityTransitionResult. Returns the number of requests it was delivered to.
   */
  public static int deliverTransition(Context context, int activityType, int transitionType) throws PendingIntent.CanceledException {
    // The real ActivityRecognition class has no such entry point; its transitions come from the
    // device's sensors through Play services.
    ActivityTransitionEvent event = new ActivityTransitionEvent(activityType, transitionType, SystemClock.elapsedRealtimeNanos());
    byte[] result = SafeParcelableSerializer.serializeToBytes(new ActivityTransitionResult(Collections.singletonList(event)));
    int delivered = 0;
    for (Map.Entry<PendingIntent, List<ActivityTransition>> entry : new ArrayList<>(requests.entrySet())) {
      for (ActivityTransition wanted : entry.getValue()) {
        if (wanted.getActivityType() == activityType && wanted.getTransitionType() == transitionType) {
          Intent fillIn = new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT", result);
          entry.getKey().send(context, 0, fillIn);
          delivered++;
          break;
        }
      }
    }
    return delivered;
  }

  /** The transitions a request names, read from its parcel as the host receives it. */
  private static List<ActivityTransition> transitionsOf(ActivityTransitionRequest request) {
    Parcel parcel = Parcel.obtain();
    try {
      request.writeToParcel(parcel, 0);
      parcel.setDataPosition(0);
      int end = SafeParcelReader.validateObjectHeader(parcel);
      while (parcel.dataPosition() < end) {
        int header = SafeParcelReader.readHeader(parcel);
        if (SafeParcelReader.getFieldId(header) == 1) {
          return SafeParcelReader.createTypedList(parcel, header, ActivityTransition.CREATOR);
        }
        SafeParcelReader.skipUnknownField(parcel, header);
      }
      return Collections.emptyList();
    } finally {
      parcel.recycle();
    }
  }

  private static final class Client implements ActivityRecognitionClient {
    private final Context context;

    Client(Context context) {
      this.context = context;
    }

    private boolean permitted() {
      return context.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
      if (!permitted()) {
        return Tasks.forException(new SecurityException("Activity recognition permission is not granted"));
      }
      requests.put(pendingIntent, transitionsOf(request));
      // The task is already complete on return, whereas the real client's task completes later,
      // once Play services answers.
      return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
      requests.remove(pendingIntent);
      return Tasks.forResult(null);
    }

    @Override
    public Task<Void> requestActivityUpdates(long intervalMillis, PendingIntent pendingIntent) {
      throw new UnsupportedOperationException("not offered by the stand-in");
    }

    @Override
    public Task<Void> removeActivityUpdates(PendingIntent pendingIntent) {
      throw new UnsupportedOperationException("not offered by the stand-in");
    }

    @Override
    public Task<Void> requestSleepSegmentUpdates(PendingIntent pendingIntent, SleepSegmentRequest request) {
      throw new UnsupportedOperationException("not offered by the stand-in");
    }

    @Override
    public Task<Void> removeSleepSegmentUpdates(PendingIntent pendingIntent) {
      throw new UnsupportedOperationException("not offered by the stand-in");
    }

    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
      throw new UnsupportedOperationException("not offered by the stand-in");
    }
  }
}
