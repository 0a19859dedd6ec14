/*
 * Mutable holder whose identity rests only on request: equality, hash and string form all read
 * that one field.
 */
package unnamed;

public final class RequestHolder {
   public RequestConfig request;

   @Override
   public final String toString() {
      return "RequestHolder(request=" + this.request + ")";
   }

   @Override
   public final int hashCode() {
      // A null request hashes to 0, so two empty holders are equal and have equal hashes.
      return this.request == null ? 0 : this.request.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof RequestHolder)) {
         return false;
      } else {
         RequestHolder that = (RequestHolder)other;
         if (!Intrinsics.areEqual(this.request, that.request)) {
            return false;
         } else {
            return true;
         }
      }
   }
}
