/*
 * Exposes gyroscope readings to JS as module ExponentGyroscope, registering gyroscopeDidUpdate
 * sensor events backed by a SensorService tied to the React context.
 */
package unnamed

import android.hardware.Sensor
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class GyroscopeModule : Module() {
  private val rotationSensor: SensorService = SensorService { requireNotNull(appContext.reactContext) }

  override fun definition() = ModuleDefinition {
    Name("ExponentGyroscope")

    registerSensorEvents(this@GyroscopeModule, Sensor.TYPE_GYROSCOPE, "gyroscopeDidUpdate", null) {
      rotationSensor
    }
  }
}
