// Stand-in for libVLC's native player (libvlc-all ships it for Android ABIs only): the native
// libraries are not loaded; LibVLC's other native entry points answer with defaults.
package org.videolan.libvlc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LibVLC.class)
public class ShadowLibVLC {
  @Implementation
  protected static void loadLibraries() {}
}
