/*
 * Maps a skip setting to the cache types it skips: None skips nothing, Memory skips only MEMORY,
 * and All skips MEMORY and DISK.
 */
package expo.modules.image.enums

import expo.modules.kotlin.types.Enumerable
import unnamed.CacheType

enum class ImageTransitionCacheSkip(val value: String) : Enumerable {
  None("none"),
  Memory("memory"),
  All("all");

  fun skips(cacheType: CacheType): Boolean {
    return when (this) {
      None -> false
      Memory -> cacheType == CacheType.MEMORY
      All -> cacheType == CacheType.MEMORY || cacheType == CacheType.DISK
    }
  }
}
