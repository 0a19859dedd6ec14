package com.obvovan.sdk.lmprinter

/**
 *   printerInfo と error のペア
 */
data class RequestPrinterInfoResult<T>(val printerInfo: T, val error: RequestPrinterInfoError)
