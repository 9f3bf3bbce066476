/* Stand-in for FloatingSearchView's SearchSuggestion (the app used a modified copy of that library,
 * which the registry does not serve): a row of the suggestion list, with its check state. */
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {
    String getBody();

    String getUid();

    boolean getIsClick();
}
