/*
 * Describes a print job as a record. Unset fields default to no uris, one copy, auto cut on, and
 * every other flag off.
 */
package expo.modules.brotherprint

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class BrotherPrintJobOptions : Record {
  @Field val uris: List<String> = emptyList()

  @Field val copies: Int = 1

  @Field val autoCut: Boolean = true

  @Field val halfCut: Boolean = false

  @Field val chainPrint: Boolean = false

  @Field val oneCall: Boolean = false

  @Field val highResolution: Boolean = false
}
