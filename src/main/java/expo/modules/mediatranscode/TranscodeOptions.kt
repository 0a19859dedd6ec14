package expo.modules.mediatranscode

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * Options of IkpMediaTranscode.transcode. A maxResolution or bitrate of zero or less leaves the
 * size or the bitrate as they are.
 */
class TranscodeOptions : Record {
    @Field
    val id: String = ""
    @Field
    val maxResolution: Double = 0.0
    @Field
    val bitrate: Double = 0.0
}
