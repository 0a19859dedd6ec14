/*
 * Contract for an owner's id sets: reads of cached, current, pending and removed ids, a source
 * setter, and bulk changes taking HashSets.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public interface IdSetSource {
   Set getCachedIds();

   String getOwnerId();

   void addIds(HashSet ids);

   Set getIds();

   void removeIds(HashSet ids);

   void setSource(String source);

   void updateIds(HashSet ids);

   void replaceIds(HashSet ids);

   Set getPendingIds();

   Set getRemovedIds();
}
