/*
 * Collection factory that returns a new empty HashSet or ArrayList on each call, ignoring the
 * element argument.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class EmptyCollections implements CollectionFactory {
   @Override
   public final Set emptySet() {
      return new HashSet();
   }

   @Override
   public final List emptyList(Tag element) {
      return new ArrayList();
   }
}
