/*
 * An immutable pair of two elements whose equality, hash and text are all built from both elements
 * in order.
 */
package unnamed;

public final class ValuePair {
   public final PairElement first;
   public final PairElement second;

   public ValuePair(PairElement first, PairElement second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public final boolean equals(Object other) {
      boolean equal = true;
      if (this != other) {
         // Only another ValuePair can be equal, and only when both elements match position by
         // position, so swapped elements compare unequal.
         if (other == null || ValuePair.class != other.getClass()) {
            equal = false;
         } else {
            if (!this.first.equals(((ValuePair)other).first)) {
               return false;
            }

            if (!this.second.equals(((ValuePair)other).second)) {
               return false;
            }
         }
      }

      return equal;
   }

   @Override
   public final int hashCode() {
      // The result is 31 times the first hash plus the second, so element hashes 2 and 3 give 65
      // and swapping them gives 95.
      return this.second.hashCode() + this.first.hashCode() * 31;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("[");
      PairElement firstValue = this.first;
      StringBuilder withFirst = builder.append(firstValue);
      // The text is "[a, b]" for different elements and "[a]" when the two are equal.
      PairElement secondValue = this.second;
      // the second value is only shown when it differs from the first
      return StringBuilderUtils.appendAndBuild(withFirst, firstValue.equals(secondValue) ? "" : ", " + secondValue, "]");
   }
}
