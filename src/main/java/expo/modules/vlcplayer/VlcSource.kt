package expo.modules.vlcplayer

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/** What a VlcPlayer view plays: a media location (file://, content://, http(s)://, rtsp://...). */
class VlcSource : Record {
    @Field
    val uri: String = ""
}
