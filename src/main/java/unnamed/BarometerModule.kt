package unnamed

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class BarometerModule : Module() {
  private val emitter = ExpoEmitter(ExpoEmitterHandler(6, this))

  override fun definition() = ModuleDefinition {
    Name("ExpoBarometer")

    // Uses the same 6 as the emitter handler, under the name barometerDidUpdate.
    useSensorEvents(
      this,
      this@BarometerModule,
      6,
      "barometerDidUpdate",
      null,
      SensorEventCallback(6, this@BarometerModule)
    )
  }
}
