/*
 * Describes one printer record; id, channel and address default to empty strings, and name and
 * model to null.
 */
package expo.modules.brotherprint

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class BrotherPrinterRecord : Record {
  @Field val id: String = ""
  @Field val name: String? = null
  @Field val model: String? = null
  @Field val channel: String = ""
  @Field val address: String = ""
}
