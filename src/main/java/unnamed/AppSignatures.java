/*
 * Collects the signing certificates of an installed package as encoded byte arrays, in the order
 * the package manager returns them; any exception while reading is swallowed and the list gathered
 * so far is returned.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.util.ArrayList;
import java.util.List;

/** The signing certificates of an installed app; empty when they cannot be read. */
public final class AppSignatures {
    private AppSignatures() {
    }

    public static List<byte[]> certificates(Context context, String packageName) {
        List<byte[]> out = new ArrayList<>();
        try {
            SigningInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            // Multiple signers give the current APK signers; a single signer gives its certificate
            // history, which can list rotated older certificates too.
            Signature[] signatures = info == null ? null
                    : info.hasMultipleSigners() ? info.getApkContentsSigners() : info.getSigningCertificateHistory();
            if (signatures != null) {
                for (Signature s : signatures) {
                    out.add(s.toByteArray());
                }
            }
        } catch (Exception ignored) {
        }
        return out;
    }
}
