// Stand-in for React Native's native layer (Hermes, JSI, Fabric and their JNI libraries), which cannot
// load on the JVM: a Robolectric shadow of SoLoader that loads nothing. React Native's classes are
// instrumented (robolectric.properties), so their native methods answer with default values.
package com.facebook.soloader;

import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {
  @Implementation
  protected static void init(Context context, boolean nativeExopackage) {}

  @Implementation
  protected static boolean loadLibrary(String name) {
    return true;
  }

  @Implementation
  protected static boolean loadLibrary(String name, int flags) {
    return true;
  }
}
