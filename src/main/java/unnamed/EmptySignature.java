/*
 * Singleton key whose updateDigest leaves any digest unchanged.
 */
package unnamed;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
	public static final EmptySignature INSTANCE = new EmptySignature();

	@Override
	public final void updateDigest(MessageDigest messageDigest) {
	}

	public final String toString() {
		return "EmptySignature";
	}
}
