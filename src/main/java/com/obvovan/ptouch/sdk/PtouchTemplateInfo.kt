package com.obvovan.ptouch.sdk

import java.util.Date

/**
 * Represents template information in P-touch devices.
 *
 * @property key The key of the template
 * @property fileSize The size of the template file
 * @property checkSum The checksum of the template
 * @property modifiedDate The last modified date of the template
 * @property fileName The file name of the template
 * @property rawModifiedDate The last modified date as a raw value
 */
data class PtouchTemplateInfo(
    val key: Int = 0,
    val fileSize: Int = 0,
    val checkSum: Int = 0,
    val modifiedDate: Date = Date(),
    val fileName: String = "",
    val rawModifiedDate: Long = 0L,
)
