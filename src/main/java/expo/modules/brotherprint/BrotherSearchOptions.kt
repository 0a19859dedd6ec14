/*
 * Search defaults: an 8000 ms timeout, network and bluetooth on, and ble null unless given.
 */
package expo.modules.brotherprint

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class BrotherSearchOptions : Record {
  @Field val timeoutMs: Int = 8000

  @Field val network: Boolean = true

  @Field val bluetooth: Boolean = true

  @Field val ble: Boolean? = null
}
