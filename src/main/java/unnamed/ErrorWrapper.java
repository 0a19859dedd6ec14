/*
 * Wraps a non-null Throwable as a value whose equality and hash follow the wrapped error.
 */
package unnamed;

public final class ErrorWrapper {
   public final Throwable error;

   public ErrorWrapper(Throwable error) {
      if (error == null) {
         // A null error fails here with a NullPointerException whose message is "Null error".
         java.util.Objects.requireNonNull(error, "Null error");
         throw null;
      }
      this.error = error;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ErrorWrapper)) {
         return false;
      } else {
         ErrorWrapper wrapper = (ErrorWrapper)other;
         // Uses the throwable's own equals. For Throwable types that do not override it, this
         // means the same instance.
         return this.error.equals(wrapper.error);
      }
   }

   @Override
   public final int hashCode() {
      return this.error.hashCode() ^ 0xf4243;
   }

   @Override
   public final String toString() {
      return "ErrorWrapper{error=" + this.error + "}";
   }
}
