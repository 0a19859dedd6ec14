/*
 * Immutable value object describing one stack-header menu item. It holds the item's texts, hidden
 * and disabled flags, show-as-action mode, icon with a tint for each state, group and item type,
 * and initial toggle state. equals, hashCode and toString cover all sixteen fields, so two configs
 * built from the same inputs compare and hash alike.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class StackHeaderMenuItemConfig {
    public final String id;
    public final String title;
    public final String titleCondensed;
    public final String tooltipText;
    public final String accessibilityLabel;
    public final boolean hidden;
    public final boolean disabled;
    public final ShowAsAction showAsAction;
    public final Drawable icon;
    /**
     * Boxed Integers, so each state's tint may be null.
     */
    public final Integer iconTintColorNormal;
    public final Integer iconTintColorPressed;
    public final Integer iconTintColorFocused;
    public final Integer iconTintColorDisabled;
    public final String groupId;
    public final ItemType itemType;
    public final boolean initialToggleState;

    public StackHeaderMenuItemConfig(String id, String title, String titleCondensed, String tooltipText,
            String accessibilityLabel, boolean hidden, boolean disabled, ShowAsAction showAsAction, Drawable icon,
            Integer iconTintColorNormal, Integer iconTintColorPressed, Integer iconTintColorFocused,
            Integer iconTintColorDisabled, String groupId, ItemType itemType, boolean initialToggleState) {
        // showAsAction and itemType are required: getClass throws NullPointerException for null
        // before any field is set. title, titleCondensed, tooltipText, accessibilityLabel, icon,
        // the tints and groupId may be null.
        showAsAction.getClass();
        itemType.getClass();
        this.id = id;
        this.title = title;
        this.titleCondensed = titleCondensed;
        this.tooltipText = tooltipText;
        this.accessibilityLabel = accessibilityLabel;
        this.hidden = hidden;
        this.disabled = disabled;
        this.showAsAction = showAsAction;
        this.icon = icon;
        this.iconTintColorNormal = iconTintColorNormal;
        this.iconTintColorPressed = iconTintColorPressed;
        this.iconTintColorFocused = iconTintColorFocused;
        this.iconTintColorDisabled = iconTintColorDisabled;
        this.groupId = groupId;
        this.itemType = itemType;
        this.initialToggleState = initialToggleState;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is equal at once. Otherwise every field must match: id by equals, the
        // two enums by identity, the booleans by ==, and the rest through ErrorHelper.areEqual.
        if (this != obj) {
            if (obj instanceof StackHeaderMenuItemConfig) {
                StackHeaderMenuItemConfig other = (StackHeaderMenuItemConfig) obj;
                if (this.id.equals(other.id) && ErrorHelper.areEqual(this.title, other.title)
                        && ErrorHelper.areEqual(this.titleCondensed, other.titleCondensed)
                        && ErrorHelper.areEqual(this.tooltipText, other.tooltipText)
                        && ErrorHelper.areEqual(this.accessibilityLabel, other.accessibilityLabel)
                        && this.hidden == other.hidden && this.disabled == other.disabled
                        && this.showAsAction == other.showAsAction && ErrorHelper.areEqual(this.icon, other.icon)
                        && ErrorHelper.areEqual(this.iconTintColorNormal, other.iconTintColorNormal)
                        && ErrorHelper.areEqual(this.iconTintColorPressed, other.iconTintColorPressed)
                        && ErrorHelper.areEqual(this.iconTintColorFocused, other.iconTintColorFocused)
                        && ErrorHelper.areEqual(this.iconTintColorDisabled, other.iconTintColorDisabled)
                        && ErrorHelper.areEqual(this.groupId, other.groupId) && this.itemType == other.itemType
                        && this.initialToggleState == other.initialToggleState) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Applies the 31-multiplier chain in field order, counting a null as 0. This covers
        // exactly the fields equals compares, so equal configs hash equally. For example, an id
        // hash of 1 and a null title give (31 + 0) * 31 = 961 before titleCondensed is added.
        int hashCode = this.id.hashCode() * 31;
        String title = this.title;
        int titleHash = (hashCode + (title == null ? 0 : title.hashCode())) * 31;
        String titleCondensed = this.titleCondensed;
        int titleCondensedHash = (titleHash + (titleCondensed == null ? 0 : titleCondensed.hashCode())) * 31;
        String tooltipText = this.tooltipText;
        int tooltipHash = (titleCondensedHash + (tooltipText == null ? 0 : tooltipText.hashCode())) * 31;
        String accessibilityLabel = this.accessibilityLabel;
        // hidden and disabled are folded in through SimpleFormat.hashBoolean, one after the other,
        // each with multiplier 31.
        int flagsHash = SimpleFormat.hashBoolean(SimpleFormat.hashBoolean((tooltipHash + (accessibilityLabel == null ? 0 : accessibilityLabel.hashCode())) * 31, 31, this.hidden), 31, this.disabled);
        int showAsActionHash = (this.showAsAction.hashCode() + flagsHash) * 31;
        Drawable icon = this.icon;
        int iconHash = (showAsActionHash + (icon == null ? 0 : icon.hashCode())) * 31;
        Integer normal = this.iconTintColorNormal;
        int normalHash = (iconHash + (normal == null ? 0 : normal.hashCode())) * 31;
        Integer pressed = this.iconTintColorPressed;
        int pressedHash = (normalHash + (pressed == null ? 0 : pressed.hashCode())) * 31;
        Integer focused = this.iconTintColorFocused;
        int focusedHash = (pressedHash + (focused == null ? 0 : focused.hashCode())) * 31;
        Integer disabledTint = this.iconTintColorDisabled;
        int disabledHash = (focusedHash + (disabledTint == null ? 0 : disabledTint.hashCode())) * 31;
        String groupId = this.groupId;
        // groupId, itemType and initialToggleState close the chain. The toggle's hash is added
        // last with no further multiply.
        return Boolean.hashCode(this.initialToggleState) + ((this.itemType.hashCode() + ((disabledHash + (groupId != null ? groupId.hashCode() : 0)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The label reads StackHeaderToolbarMenuItemConfig rather than the class name. The fields
        // follow in declaration order.
        StringBuilder sb = new StringBuilder("StackHeaderToolbarMenuItemConfig(id=");
        sb.append(this.id);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", titleCondensed=");
        sb.append(this.titleCondensed);
        sb.append(", tooltipText=");
        sb.append(this.tooltipText);
        sb.append(", accessibilityLabel=");
        sb.append(this.accessibilityLabel);
        sb.append(", hidden=");
        sb.append(this.hidden);
        sb.append(", disabled=");
        sb.append(this.disabled);
        sb.append(", showAsAction=");
        sb.append(this.showAsAction);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", iconTintColorNormal=");
        sb.append(this.iconTintColorNormal);
        sb.append(", iconTintColorPressed=");
        sb.append(this.iconTintColorPressed);
        sb.append(", iconTintColorFocused=");
        sb.append(this.iconTintColorFocused);
        sb.append(", iconTintColorDisabled=");
        sb.append(this.iconTintColorDisabled);
        sb.append(", groupId=");
        sb.append(this.groupId);
        sb.append(", itemType=");
        sb.append(this.itemType);
        sb.append(", initialToggleState=");
        sb.append(this.initialToggleState);
        sb.append(")");
        return sb.toString();
    }
}
