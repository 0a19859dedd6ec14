// Stand-in for React Native's native layer: the feature flags live in C++ (JNI), which cannot load on
// the JVM. When the app sets its flags (at each start), this Robolectric shadow hands them to a fresh
// React Native Java accessor instead, so every flag reads the value the app chose.
package com.facebook.react.internal.featureflags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReactNativeFeatureFlags.class)
public class ShadowReactNativeFeatureFlags {
  @Implementation
  protected static void override(ReactNativeFeatureFlagsProvider provider) {
    ReactNativeFeatureFlagsLocalAccessor local = new ReactNativeFeatureFlagsLocalAccessor();
    ReactNativeFeatureFlags.INSTANCE.setAccessorProvider$ReactAndroid_release(() -> local);
    local.override(provider);
  }
}
