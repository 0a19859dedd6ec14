/*
 * Defines a map key built from a builder's descriptor and index. `equals` and `hashCode` both
 * cover exactly those two fields, so two keys with equal descriptor and index compare equal and
 * hash alike.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey {
   public final CacheDescriptor descriptor;
   public final Integer index;

	public CacheKey(CacheKeyBuilder builder) {
		this.descriptor = (CacheDescriptor)builder.descriptor;
		this.index = (Integer)builder.index;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		} else if (!(other instanceof CacheKey)) {
			return false;
		} else {
			CacheKey key = (CacheKey)other;
			return ObjectUtils.equalsSafe(this.descriptor, key.descriptor) && ObjectUtils.equalsSafe(this.index, key.index) && ObjectUtils.equalsSafe((Object)null, (Object)null) && ObjectUtils.equalsSafe((Object)null, (Object)null);
		}
	}

	@Override
	public int hashCode() {
		// The two trailing null slots add the same terms to every hash, which matches the two
		// constant null comparisons in `equals`.
		Object[] values = new Object[]{this.descriptor, this.index, null, null};
		return Arrays.hashCode(values);
	}
}
