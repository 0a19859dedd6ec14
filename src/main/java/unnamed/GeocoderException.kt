/*
 * Coded exception carrying a fixed message about the geocoder not running.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class GeocoderException : CodedException(
    TextUtil.concat("An exception occurred when accessing the geocode: ", "Geocoder is not running", " ", ""),
    null
)
