// Stand-in for the system's package installer under Robolectric: Robolectric's own session answers a
// commit at once, through the status receiver, with an intent that carries no session or status. Here
// a commit only keeps the receiver, and the installer's answer comes from the start command
// (@restart.status), as the system sends it.
package com.iknowpc.start;

import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.util.ReflectionHelpers;

@Implements(PackageInstaller.Session.class)
public class ShadowInstallerSession extends ShadowPackageInstaller.ShadowSession {
  @Override
  @Implementation
  protected void commit(IntentSender statusReceiver) {
    ReflectionHelpers.setField(ShadowPackageInstaller.ShadowSession.class, this, "statusReceiver", statusReceiver);
  }
}
