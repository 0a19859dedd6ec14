// Stand-in for React Native's native layer (its JNI libraries cannot load on the JVM): a Robolectric
// shadow of the native library loader that loads nothing.
package com.facebook.soloader.nativeloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeLoader.class)
public class ShadowNativeLoader {
  @Implementation
  protected static boolean loadLibrary(String name) {
    return true;
  }

  @Implementation
  protected static boolean loadLibrary(String name, int flags) {
    return true;
  }
}
