/*
 * Exposes the device pressure sensor as the ExpoBarometer module through registerSensorEvents. Its
 * SensorService gets a lambda that throws if the React context is missing when called.
 */
package unnamed

import android.hardware.Sensor
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class BarometerModule : Module() {
  private val emitter = SensorService { requireNotNull(appContext.reactContext) }

  override fun definition() = ModuleDefinition {
    Name("ExpoBarometer")

    // Readings go out as barometerDidUpdate.
    registerSensorEvents(
      this@BarometerModule,
      Sensor.TYPE_PRESSURE,
      "barometerDidUpdate",
      null
    ) { emitter }
  }
}
