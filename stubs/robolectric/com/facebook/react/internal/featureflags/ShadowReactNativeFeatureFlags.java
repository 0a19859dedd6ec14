// Stand-in for React Native's native layer (with ShadowReactNativeFeatureFlagsCxxInterop): the flags are
// process state. Every app start in this JVM (one a test) sets them anew, as a new process would.
package com.facebook.react.internal.featureflags;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(ReactNativeFeatureFlags.class)
public class ShadowReactNativeFeatureFlags {
  @Implementation
  protected static void override(ReactNativeFeatureFlagsProvider provider) {
    ReactNativeFeatureFlags.INSTANCE.setAccessorProvider$ReactAndroid_release(ReactNativeFeatureFlagsCxxAccessor::new);
    reflector(FlagsReflector.class).override(provider);
  }

  @ForType(ReactNativeFeatureFlags.class)
  interface FlagsReflector {
    @Static
    @Direct
    void override(ReactNativeFeatureFlagsProvider provider);
  }
}
