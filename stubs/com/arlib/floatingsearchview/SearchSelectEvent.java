/* Stand-in for the SearchSelectEvent of the app's modified FloatingSearchView copy (not served by the
 * registry): posted on EventBus when a suggestion's check box is toggled. */
package com.arlib.floatingsearchview;

public class SearchSelectEvent {
    private final String name;
    private final boolean isClick;

    public SearchSelectEvent(String name, boolean isClick) {
        this.name = name;
        this.isClick = isClick;
    }

    public String getName() {
        return name;
    }

    public boolean getIsClick() {
        return isClick;
    }
}
