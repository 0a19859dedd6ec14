/*
 * Wraps a list without copying it; EMPTY wraps the shared immutable Collections.EMPTY_LIST.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ItemHolder {
    public static final ItemHolder EMPTY;
    public final List items;

    static {
        EMPTY = new ItemHolder(Collections.EMPTY_LIST);
    }

    public ItemHolder(List list) {
        this.items = list;
    }
}
