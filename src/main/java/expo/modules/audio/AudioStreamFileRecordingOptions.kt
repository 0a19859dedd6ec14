/*
 * Holds the options for recording an audio stream to a file: the target uri, the format (WAV
 * unless set) and the directory, with introspection data taken from RecordingOptionsIntrospection.
 */
package expo.modules.audio

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.net.URL
import unnamed.ClassDefinition
import unnamed.IntrospectableRecord
import unnamed.RecordingOptionsIntrospection

class AudioStreamFileRecordingOptions : Record, IntrospectableRecord {
  @Field var uri: URL? = null
  @Field var format: AudioStreamFileFormat = AudioStreamFileFormat.WAV
  @Field var directory: RecordingDirectory? = null

  override fun getIntrospectionData(): ClassDefinition = RecordingOptionsIntrospection.definition
}
