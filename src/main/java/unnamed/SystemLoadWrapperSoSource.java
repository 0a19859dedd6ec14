/*
 * Loads a native library by cutting a file name down to a short name and passing it to
 * System.loadLibrary. It returns 1 on success, and returns 0 after logging any Exception.
 */
package unnamed;

import android.os.StrictMode;
import android.util.Log;

public final class SystemLoadWrapperSoSource extends h48 {

  @Override
  public final String b() {
    return "SystemLoadWrapperSoSource";
  }

  @Override
  public final int c(String s, int i, StrictMode.ThreadPolicy threadPolicy) {
    try {
      // Drops the three-character prefix and suffix of the file name.
      String substring = s.substring(3, s.length() - 3);
      // For libfoo.so, substring(3, 6) gives foo; a name shorter than six characters makes
      // substring throw, and the catch turns that into 0.
      System.loadLibrary(substring);
      return 1;
    } catch (Exception e) {
      Log.e("SoLoader", "Error loading library: " + s, e);
      return 0;
    }
  }

  @Override
  public final String toString() {
    return "SystemLoadWrapperSoSource[" + SoLoaderInternals.getClassLoaderLdLoadLibrary() + "]";
  }
}
