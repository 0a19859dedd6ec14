/*
 * A key made of an id, a float array, a count and a flag. It equals only another FloatArrayKey of
 * the same class with matching fields.
 */
package unnamed;

import java.util.Arrays;

public final class FloatArrayKey {
  public int id;
  public float[] values;
  public int count;
  public boolean flag;

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj != null) {
      Class cname = obj.getClass();
      if (FloatArrayKey.class == cname) {
        FloatArrayKey spec = (FloatArrayKey) obj;
        if (this.count == spec.count && Float.compare(0.0F, 0.0F) == 0 && Float.compare(0.0F, 0.0F) == 0 && this.id == spec.id && this.flag == spec.flag) {
          // Compares array contents, so separate arrays with equal elements match, and two null
          // arrays also match.
          return Arrays.equals(this.values, spec.values);
        }
      }
    }
    return false;
  }

  public final int hashCode() {
    // A zero id adds 0 instead of a ValueHashes.hashOf result, and a null array adds 0.
    int result = (((((this.id != 0 ? ValueHashes.hashOf(this.id) : 0) * 31 * 31) + (this.values != null ? Arrays.hashCode(this.values) : 0)) * 31) + this.count) * 28629151;
    return result + (this.flag ? 1 : 0);
  }
}
