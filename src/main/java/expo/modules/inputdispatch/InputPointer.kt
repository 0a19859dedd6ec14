package expo.modules.inputdispatch

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/** One finger of InputDispatch.touch: its id and where it is, in dp from the content's top left. */
class InputPointer : Record {
  @Field
  val id: Int = 0
  @Field
  val x: Double = 0.0
  @Field
  val y: Double = 0.0
}
