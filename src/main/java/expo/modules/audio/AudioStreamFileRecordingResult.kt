/*
 * Carries the outcome of a stream file recording: the file uri, duration, encoding, sample rate,
 * channels and size. Unset fields keep their defaults, such as FLOAT32 encoding and zero counts.
 */
package expo.modules.audio

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.net.URL
import unnamed.ClassDefinition
import unnamed.IntrospectableRecord
import unnamed.RecordingResultIntrospection

class AudioStreamFileRecordingResult : Record, IntrospectableRecord {
  @Field var uri: URL? = null
  @Field var duration: Double = 0.0
  @Field var encoding: AudioStreamEncoding = AudioStreamEncoding.FLOAT32
  @Field var sampleRate: Int = 0
  @Field var channels: Int = 0
  @Field var size: Long = 0L

  override fun getIntrospectionData(): ClassDefinition = RecordingResultIntrospection.definition
}
