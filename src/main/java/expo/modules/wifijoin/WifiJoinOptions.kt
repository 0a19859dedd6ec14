/*
 * Options record for joining a Wi-Fi network; defaults are an empty ssid, "wpa" security, no
 * passphrase and not hidden.
 */
package expo.modules.wifijoin

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class WifiJoinOptions : Record {
    @Field
    val ssid: String = ""
    @Field
    val security: String = "wpa"
    @Field
    val passphrase: String? = null
    @Field
    val hidden: Boolean = false
}
