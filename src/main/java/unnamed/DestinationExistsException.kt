/*
 * Coded error whose message says the destination already exists, with no cause.
 */
package unnamed

import expo.modules.kotlin.exception.CodedException

class DestinationExistsException :
  CodedException("Destination already exists", null)
