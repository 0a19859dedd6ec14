/*
 * Holds a map of TaggedValue entries and can make a copy in which every entry is marked as
 * resolved.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ResolvedMap {
    public final LinkedHashMap map;

    public ResolvedMap(LinkedHashMap linkedHashMap) {
        this.map = linkedHashMap;
    }

    /**
     * Builds a new map with the same keys in the same insertion order. Each value is rebuilt with
     * the final flag set to true, and the original map and its values stay unchanged.
     */
    public final ResolvedMap copyAsResolved() {
        LinkedHashMap linkedHashMap = this.map;
        LinkedHashMap mutableMap = new LinkedHashMap(HashMapUtil.capacity(linkedHashMap.size()));
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            Object key = entry.getKey();
            TaggedValue taggedValue = (TaggedValue) entry.getValue();
            mutableMap.put(key, new TaggedValue(taggedValue.kind, taggedValue.key, taggedValue.resolved, true));
        }
        return new ResolvedMap(mutableMap);
    }
}
