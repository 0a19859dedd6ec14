package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

/**
 * One device sensor read by a module: its listener is registered with SensorManager only while JS
 * listens, at the update interval JS set (SensorManager throttles the readings).
 */
class SensorService(private val contextProvider: () -> Context) : SensorEventListener {
  private var sensorType = 0
  private var onReading: ((SensorEvent) -> Unit)? = null
  private var updateIntervalMs = 100

  private val sensorManager: SensorManager
    get() = contextProvider().getSystemService(Context.SENSOR_SERVICE) as SensorManager

  fun isAvailable(type: Int) = sensorManager.getDefaultSensor(type) != null

  fun start(type: Int, reading: (SensorEvent) -> Unit) {
    sensorType = type
    onReading = reading
    register()
  }

  fun stop() {
    onReading = null
    sensorManager.unregisterListener(this)
  }

  /** A new interval takes effect at once when the sensor is being read. */
  fun setUpdateInterval(ms: Int) {
    updateIntervalMs = ms
    if (onReading != null) {
      sensorManager.unregisterListener(this)
      register()
    }
  }

  private fun register() {
    val sensor = sensorManager.getDefaultSensor(sensorType) ?: return
    sensorManager.registerListener(this, sensor, updateIntervalMs * 1000)
  }

  override fun onSensorChanged(event: SensorEvent) {
    onReading?.invoke(event)
  }

  override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}

/** A reading as JS receives it: the values named for the sensor type, and the time in seconds. */
private fun readingOf(type: Int, event: SensorEvent): Map<String, Any?> {
  val values = when (type) {
    Sensor.TYPE_PRESSURE -> mapOf("pressure" to event.values[0].toDouble())
    else -> mapOf("x" to event.values[0].toDouble(), "y" to event.values[1].toDouble(), "z" to event.values[2].toDouble())
  }
  return values + ("timestamp" to event.timestamp / 1_000_000_000.0)
}

/**
 * Declares a sensor module's event and functions: availability, update interval, and the readings
 * sent as [eventName] while JS listens. [decorator] builds the event body, or null for the default.
 */
fun ModuleDefinitionBuilder.registerSensorEvents(
  module: Module,
  sensorType: Int,
  eventName: String,
  decorator: ((SensorEvent) -> Map<String, Any?>)?,
  service: () -> SensorService
) {
  Events(eventName)

  AsyncFunction("isAvailableAsync") { service().isAvailable(sensorType) }

  Function("setUpdateInterval") { ms: Int -> service().setUpdateInterval(ms) }

  OnStartObserving {
    service().start(sensorType) { event ->
      module.sendEvent(eventName, decorator?.invoke(event) ?: readingOf(sensorType, event))
    }
  }

  OnStopObserving { service().stop() }
}
