/*
 * Matches a subject only when none of its child terms match it, stopping at the first match; an
 * empty child list matches every subject.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class NotCriterion implements Criterion {
   public List children;

   @Override
   public final boolean matches(MatchSubject subject) {
      Iterator iterator = this.children.iterator();

      do {
         if (!iterator.hasNext()) {
            return true;
         }
      } while(!CriterionMatcher.matches((CriterionTerm)iterator.next(), subject));

      return false;
   }

   @Override
   public final String toString() {
      return "not(" + this.children + ")";
   }
}
