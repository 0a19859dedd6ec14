package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ItemHolder {
    /**
     * The shared instance wraps the immutable empty list, so adding to its items throws.
     */
    public static final ItemHolder EMPTY;
    public final List items;

    static {
        Map map = Collections.EMPTY_MAP;
        EMPTY = new ItemHolder(Collections.EMPTY_LIST);
    }

    public ItemHolder(List list) {
        this.items = list;
    }
}
