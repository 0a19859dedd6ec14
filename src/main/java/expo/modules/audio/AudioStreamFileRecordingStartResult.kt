/*
 * Holds only the file uri reported when a stream file recording starts, and supplies
 * StartResultIntrospection's definition as its introspection data.
 */
package expo.modules.audio

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.net.URL
import unnamed.ClassDefinition
import unnamed.IntrospectableRecord
import unnamed.StartResultIntrospection

class AudioStreamFileRecordingStartResult : Record, IntrospectableRecord {
  @Field var uri: URL? = null

  override fun getIntrospectionData(): ClassDefinition = StartResultIntrospection.definition
}
