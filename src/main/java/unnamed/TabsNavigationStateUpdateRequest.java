/*
 * An immutable request that carries a screen key, a selected index and an ActionOrigin, with value
 * equality over all three.
 */
package unnamed;

public final class TabsNavigationStateUpdateRequest {

    public final String screenKey;
    public final int selectedIndex;
    public final ActionOrigin actionOrigin;

    public TabsNavigationStateUpdateRequest(String str, int selectedIndex, ActionOrigin actionOrigin) {
        this.screenKey = str;
        this.selectedIndex = selectedIndex;
        this.actionOrigin = actionOrigin;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TabsNavigationStateUpdateRequest)) {
            return false;
        }
        TabsNavigationStateUpdateRequest tabsNavigationStateUpdateRequest = (TabsNavigationStateUpdateRequest) obj;
        // actionOrigin is compared with ==, so two requests match only when they hold the same
        // ActionOrigin instance.
        return this.screenKey.equals(tabsNavigationStateUpdateRequest.screenKey) && this.selectedIndex == tabsNavigationStateUpdateRequest.selectedIndex && this.actionOrigin == tabsNavigationStateUpdateRequest.actionOrigin;
    }

    @Override
    public final int hashCode() {
        // Passes selectedIndex and screenKey's hash times 31 to HashUtils.combine, then adds
        // actionOrigin's hash, so every field used by equals feeds the result.
        return this.actionOrigin.hashCode() + HashUtils.combine(this.selectedIndex, this.screenKey.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        // Builds the text through PvaliCheckResultsListKt.formatBuilder from the index, the key
        // and the label pieces, then appends actionOrigin and a closing parenthesis.
        return PvaliCheckResultsListKt.formatBuilder("TabsNavigationStateUpdateRequest(selectedScreenKey=", this.selectedIndex, this.screenKey, ", baseProvenance=", ", actionOrigin=").append(this.actionOrigin).append(")").toString();
    }
}
