// Stand-in for React Native's native layer: Hermes (a JNI engine) cannot load on the JVM. This
// Robolectric shadow gives the runtime factory an empty native peer, so the host can be built.
package com.facebook.react.runtime.hermes;

import com.facebook.jni.HybridData;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HermesInstance.class)
public class ShadowHermesInstance {
  @Implementation
  protected static HybridData initHybrid(boolean allocInOldGenBeforeTTI) {
    return new HybridData();
  }
}
