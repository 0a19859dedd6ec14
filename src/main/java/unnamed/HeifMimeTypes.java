/*
 * Holds the shared MimeTypeMap singleton and a fixed map from the heif and heic file extensions to
 * their image MIME types, both set once when the class loads.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import java.util.Map;

public abstract class HeifMimeTypes {
    public static final Map extensionToMime;
    public static final MimeTypeMap mimeTypeMap;

    static {
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        singleton.getClass();
        mimeTypeMap = singleton;
        java.util.Map.of("image/heif", "heif", "image/heic", "heic").getClass();
        Map map = java.util.Map.of("heif", "image/heif", "heic", "image/heic");
        map.getClass();
        extensionToMime = map;
    }
}
