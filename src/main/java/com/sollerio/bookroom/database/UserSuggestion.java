package com.sollerio.bookroom.database;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * A user in the select screens' search list: body is the name, uid the user's key, isClick
 * whether the user is already chosen.
 */
public class UserSuggestion implements SearchSuggestion {

    private final String name;
    private final String key;
    private final boolean isClick;

    public UserSuggestion(String name, String key, boolean isHistory, boolean isClick) {
        this.name = name;
        this.key = key;
        this.isClick = isClick;
    }

    @Override
    public String getBody() {
        return name;
    }

    @Override
    public String getUid() {
        return key;
    }

    @Override
    public boolean getIsClick() {
        return isClick;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
        dest.writeInt(isClick ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
