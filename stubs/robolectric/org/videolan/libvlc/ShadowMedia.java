// Stand-in for libVLC's native player: a media item keeps the location it was made from.
package org.videolan.libvlc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.interfaces.ILibVLC;

@Implements(Media.class)
public class ShadowMedia {
  private String location;

  @Implementation
  protected void nativeNewFromLocation(ILibVLC libVLC, String mrl) {
    location = mrl;
  }

  @Implementation
  protected void nativeNewFromPath(ILibVLC libVLC, String path) {
    location = "file://" + path;
  }

  @Implementation
  protected String nativeGetMrl() {
    return location;
  }

  public String getLocation() {
    return location;
  }
}
