package com.obvovan.ptouch.sdk

import java.util.Date

/**
 * Represents the header information for device-dependent data.
 *
 * @property dataKind The type of data this object represents
 * @property version The version of the data
 * @property name The name of the data
 * @property modifiedDate The last modification date of the data
 * @property dataSize The size of the data
 * @property destinationCode The destination code of the data
 */
data class PtouchDeviceDependedDataHeader (
    val dataKind: DataKind = DataKind.Other,
    val version: String = "",
    val name: String = "",
    val modifiedDate: Date = Date(),
    val dataSize: Int = 0,
    val destinationCode: String = ""
) {
    /**
     * Each id must stay unique, because valueFromID returns the first constant whose id matches.
     */
    enum class DataKind(val id: Int) {

        /**
         * The header indicates that the data is template data.
         */
        Template(0),

        /**
         * The header indicates that the data is database data.
         */
        Database(1),

        /**
         * The header indicates that the data is media data.
         */
        Media(2),

        /**
         * The header indicates that the data is font data.
         */
        Font(3),

        /**
         * The header indicates that the data is main firm data.
         */
        MainFirm(4),

        /**
         * The header indicates that the data is boot firm data.
         */
        BootFirm(5),

        /**
         * The header indicates that the data is Bluetooth firm data.
         */
        BluetoothFirm(6),

        /**
         * The header indicates that the data is any firm data.
         */
        AnyFirm(7),

        /**
         * The header indicates that the data is user data.
         */
        UserData(8),

        /**
         * The header indicates that the data is other data.
         */
        Other(9);

        companion object {
            /**
             * JvmStatic lets Java call DataKind.valueFromID(id) without going through Companion.
             */
            @JvmStatic
            fun valueFromID(id: Int): DataKind {
                DataKind.values().forEach {
                    if (it.id == id) {
                        return it
                    }
                }
                // Any unmatched id, such as 10 or -1, falls back to Other, so callers cannot tell
                // an unknown id from 9.
                return DataKind.Other
            }
        }
    }
}
