/*
 * Tests that the gyroscope and barometer modules report whether a sensor is available, and pass
 * sensor readings to JS only while a listener is attached. SensorsActions.device adds the sensors,
 * and SensorsActions.reading feeds in one set of values; each reading fed in while a listener is
 * attached becomes one event.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.iknowpc.start.Js;
import com.iknowpc.start.SensorsActions;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorModulesTest {
  @Test
  public void gyroscopeSendsEachReadingWhileListened() throws Exception {
    Js js = Js.start();
    // Before the sensors are added, the gyroscope reports that it is unavailable.
    assertEquals(false, js.call("ExponentGyroscope", "isAvailableAsync").getValue());
    SensorsActions.device(js, "");
    assertEquals(true, js.call("ExponentGyroscope", "isAvailableAsync").getValue());
    js.listen("ExponentGyroscope", "gyroscopeDidUpdate");
    SensorsActions.reading(js, "{\"sensor\":\"gyroscope\",\"values\":[0.5,-1.25,2]}");
    SensorsActions.reading(js, "{\"sensor\":\"gyroscope\",\"values\":[0.25,0,-3]}");

    assertEquals(2, js.events("gyroscopeDidUpdate").size());
    Map<?, ?> second = (Map<?, ?>) js.events("gyroscopeDidUpdate").get(1).body;
    // The values map to x, y and z in order; checking the second event shows that every reading is
    // sent, not only the latest.
    assertEquals(0.25, ((Number) second.get("x")).doubleValue(), 1e-6);
    assertEquals(-3.0, ((Number) second.get("z")).doubleValue(), 1e-6);
  }

  @Test
  public void barometerSendsPressureOnlyWhileListened() throws Exception {
    Js js = Js.start();
    SensorsActions.device(js, "");
    js.call("ExpoBarometer", "setUpdateInterval", 50);
    js.listen("ExpoBarometer", "barometerDidUpdate");
    SensorsActions.reading(js, "{\"sensor\":\"barometer\",\"values\":[1013.25]}");
    // The reading fed in after unlisten adds no event, so only the first pressure arrives.
    js.unlisten("ExpoBarometer", "barometerDidUpdate");
    SensorsActions.reading(js, "{\"sensor\":\"barometer\",\"values\":[1012.5]}");

    assertEquals(1, js.events("barometerDidUpdate").size());
    Map<?, ?> body = (Map<?, ?>) js.events("barometerDidUpdate").get(0).body;
    assertEquals(1013.25, ((Number) body.get("pressure")).doubleValue(), 1e-6);
  }
}
