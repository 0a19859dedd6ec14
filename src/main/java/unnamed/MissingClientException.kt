/*
 * Coded exception whose message always says okHttpClient is null, with no cause.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class MissingClientException : CodedException(
    "okHttpClient is null",
    null
)
