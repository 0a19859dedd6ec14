// Stand-in for libVLC's native player: its video window. The stand-in draws nothing: views are not
// handed to the native side, and the surfaces a player waits for before it plays count as ready.
package org.videolan.libvlc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.interfaces.IVLCVout;

@Implements(AWindow.class)
public class ShadowAWindow {
  @Implementation
  protected void attachViews(IVLCVout.OnNewVideoLayoutListener listener) {}

  @Implementation
  protected void detachViews() {}

  @Implementation
  protected boolean areSurfacesWaiting() {
    return false;
  }
}
