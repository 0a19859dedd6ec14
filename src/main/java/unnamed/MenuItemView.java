/*
 * Declares a view that is initialized with menu item data and returns it.
 */
package unnamed;

public interface MenuItemView {
   MenuItemData getItemData();

   void initialize(MenuItemData itemData);

}
