/*
 * State object that keeps the given item list by reference.
 */
package unnamed;

import java.util.List;

public final class ItemListState extends BaseState {

    public final List items;

    public ItemListState(List items) {
        this.items = items;
    }
}
