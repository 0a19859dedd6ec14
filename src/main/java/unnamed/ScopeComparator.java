/*
 * One comparator class serves several orderings picked by the order field. Orders 0 and 2 compare
 * Scope objects by their r field, and order 1 compares AccountEntry objects by name, then version.
 * Any other value compares ActivityTypeEntry objects by activity type, then transition type.
 * Objects of a class other than the one the order expects fail with ClassCastException.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {
   /**
    * BY_ACCOUNT uses order 1 and BY_SCOPE_ID uses order 0.
    */
   public static final ScopeComparator BY_ACCOUNT = new ScopeComparator(1);
   public static final ScopeComparator BY_SCOPE_ID = new ScopeComparator(0);
   public final int order;

   public ScopeComparator(int order) {
      this.order = order;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch(this.order) {
         case 0:
            Scope otherScope = (Scope)second;
            return ((Scope)first).r.compareTo(otherScope.r);
         case 1:
            AccountEntry right = (AccountEntry)second;
            AccountEntry left = (AccountEntry)first;
            // Names decide first, and only equal names reach the version check; two entries named
            // "a" with versions 3 and 7 give a negative result.
            if (!left.name.equals(right.name)) {
               return left.name.compareTo(right.name);
            } else {
               return Long.compare(left.version(), right.version());
            }
         case 2:
            Scope firstScope = (Scope)first;
            Scope secondScope = (Scope)second;
            return firstScope.r.compareTo(secondScope.r);
         default:
            // ordered by activity type, then by transition type
            ActivityTypeEntry firstEntry = (ActivityTypeEntry)first;
            ActivityTypeEntry secondEntry = (ActivityTypeEntry)second;
            int firstType = firstEntry.activityType;
            int secondType = secondEntry.activityType;
            // Types 2 and 5 fall through to -1 and types 5 and 2 return 1. With equal types, the
            // transitions decide the same way, and equal transitions return 0.
            if (firstType != secondType) {
               if (firstType >= secondType) {
                  return 1;
               }
            } else {
               int firstTransition = firstEntry.transitionType;
               int secondTransition = secondEntry.transitionType;
               if (firstTransition == secondTransition) {
                  return 0;
               }
               if (firstTransition >= secondTransition) {
                  return 1;
               }
            }
            return -1;
      }
   }
}
