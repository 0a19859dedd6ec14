/*
 * Maps a MIME type to a ShareType by its top-level prefix.
 */
package unnamed;

import expo.modules.sharing.ShareType;

public final class ShareTypeKt {
   /**
    * Checks image/, video/, audio/ and text/ in that order; anything else, e.g. "application/pdf",
    * yields ShareType.File.
    */
   public static ShareType resolveShareType(String mimeType) {
      if (StringSearchKt.startsWith(mimeType, "image/", false)) {
         return ShareType.Image;
      } else if (StringSearchKt.startsWith(mimeType, "video/", false)) {
         return ShareType.Video;
      } else if (StringSearchKt.startsWith(mimeType, "audio/", false)) {
         return ShareType.Audio;
      } else {
         return StringSearchKt.startsWith(mimeType, "text/", false) ? ShareType.Text : ShareType.File;
      }
   }
}
