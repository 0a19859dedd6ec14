package unnamed

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class BarometerModule : Module() {
  private val emitter = SensorService { requireNotNull(appContext.reactContext) }

  override fun definition() = ModuleDefinition {
    Name("ExpoBarometer")

    // 6 is Sensor.TYPE_PRESSURE; readings go out as barometerDidUpdate.
    registerSensorEvents(
      this@BarometerModule,
      6,
      "barometerDidUpdate",
      null
    ) { emitter }
  }
}
