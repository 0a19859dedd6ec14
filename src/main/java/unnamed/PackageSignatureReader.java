/*
 * Returns the signatures of an installed package from its PackageInfo; a package name that is not
 * installed surfaces as NameNotFoundException.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignatureReader extends ServiceCheck {
   @Override
   public final Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
      // 64 is PackageManager.GET_SIGNATURES
      return packageManager.getPackageInfo(packageName, 64).signatures;
   }
}
