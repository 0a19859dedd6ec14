/*
 * Plays the system side of activity recognition and the sensors under Robolectric: it grants the
 * permission, hands a detected transition to ActivityRecognition.deliverTransition, adds a
 * gyroscope and a barometer to the shadow sensor manager, and pushes readings to the listeners
 * registered for one of them. Each action takes the Js player and the rest of a script line, reads
 * JSON arguments through StartCommand.object, and idles the player afterwards so that work posted
 * by the delivery runs before the result is printed. Readings look up the device's default sensor
 * of their type, so device comes before reading.
 */
package com.iknowpc.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

/** The system's part for activity recognition and the sensors: permission, transitions, readings. */
public final class SensorsActions {
  private SensorsActions() {}

  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** The user grants ACTIVITY_RECOGNITION. */
  public static String grant(Js js, String args) {
    shadowOf(app()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
    return "granted ACTIVITY_RECOGNITION";
  }

  /** Play services detects a transition: {"activity":"WALKING","transition":"enter"}. */
  public static String transition(Js js, String args) throws Exception {
    Map<String, Object> a = StartCommand.object(args);
    // Looks up DetectedActivity's public static constant by its name, so "WALKING" gives the value
    // of DetectedActivity.WALKING; a name with no such field throws NoSuchFieldException.
    int type = DetectedActivity.class.getField((String) a.get("activity")).getInt(null);
    // Only "exit" gives 1; "enter", any other text or a missing key gives 0.
    int transition = "exit".equals(a.get("transition")) ? 1 : 0;
    int delivered = ActivityRecognition.deliverTransition(app(), type, transition);
    // Gives callbacks posted by the delivery 20 ms to run before the count is reported.
    js.idle(20);
    return "transition delivered to " + delivered + " request(s)";
  }

  private static SensorManager sensors() {
    return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
  }

  /** The device has a gyroscope and a barometer. */
  public static String device(Js js, String args) {
    shadowOf(sensors()).addSensor(newSensor(Sensor.TYPE_GYROSCOPE));
    shadowOf(sensors()).addSensor(newSensor(Sensor.TYPE_PRESSURE));
    return "gyroscope and barometer present";
  }

  private static Sensor newSensor(int type) {
    return org.robolectric.shadows.ShadowSensor.newInstance(type);
  }

  /** A sensor reading: {"sensor":"gyroscope"|"barometer","values":[...]}. */
  @SuppressWarnings("unchecked")
  public static String reading(Js js, String args) throws Exception {
    Map<String, Object> a = StartCommand.object(args);
    // Any sensor name other than "barometer", including a missing one, means the gyroscope.
    int type = "barometer".equals(a.get("sensor")) ? Sensor.TYPE_PRESSURE : Sensor.TYPE_GYROSCOPE;
    List<Number> values = (List<Number>) a.get("values");
    // The JSON numbers arrive as Number objects of any kind, so each is converted to float here,
    // e.g. [0.1, 2] gives {0.1f, 2.0f}.
    float[] floats = new float[values.size()];
    for (int i = 0; i < floats.length; i++) {
      floats[i] = values.get(i).floatValue();
    }
    Sensor sensor = sensors().getDefaultSensor(type);
    ShadowSensorManager shadow = shadowOf(sensors());
    // Counts only the listeners registered for this sensor, before the event is sent, so the
    // printed count is the number it went to.
    int listeners = 0;
    for (SensorEventListener listener : shadow.getListeners()) {
      if (shadow.hasListener(listener, sensor)) {
        listeners++;
      }
    }
    // Stamps the event with Robolectric's elapsed-realtime clock, so the timestamps follow the
    // idled time.
    shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floats)
        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
    js.idle(10);
    return "reading sent to " + listeners + " " + a.get("sensor") + " listener(s)";
  }
}
