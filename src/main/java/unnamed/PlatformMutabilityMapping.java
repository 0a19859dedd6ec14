/*
 * Holds a Java class id paired with its read-only and mutable Kotlin counterparts; equality,
 * hashing and toString all cover the three ids.
 */
package unnamed;

public final class PlatformMutabilityMapping {

   public final ClassId javaClass;
   public final ClassId kotlinReadOnly;
   public final ClassId kotlinMutable;

   public PlatformMutabilityMapping(ClassId javaClass, ClassId kotlinReadOnly, ClassId kotlinMutable) {
      this.javaClass = javaClass;
      this.kotlinReadOnly = kotlinReadOnly;
      this.kotlinMutable = kotlinMutable;
   }

   public final boolean equals(Object obj) {
      if (this != obj) {
         if (obj instanceof PlatformMutabilityMapping) {
            PlatformMutabilityMapping platformMutabilityMapping = (PlatformMutabilityMapping) obj;
            // Any one differing id makes the mappings unequal, and each id is compared only with
            // the id in the same role.
            if (!this.javaClass.equals(platformMutabilityMapping.javaClass) || !this.kotlinReadOnly.equals(platformMutabilityMapping.kotlinReadOnly) || !this.kotlinMutable.equals(platformMutabilityMapping.kotlinMutable)) {
               return false;
            }
         } else {
            return false;
         }
      }
      return true;
   }

   public final int hashCode() {
      // The hash is (javaClass*31 + kotlinReadOnly)*31 + kotlinMutable. For example, id hashes 1,
      // 2 and 3 give (31+2)*31+3 = 1026.
      return this.kotlinMutable.hashCode() + ((this.kotlinReadOnly.hashCode() + (this.javaClass.hashCode() * 31)) * 31);
   }

   public final String toString() {
      return "PlatformMutabilityMapping(javaClass=" + this.javaClass + ", kotlinReadOnly=" + this.kotlinReadOnly + ", kotlinMutable=" + this.kotlinMutable + ")";
   }
}
