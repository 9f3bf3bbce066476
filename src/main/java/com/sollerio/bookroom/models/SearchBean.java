/*
 * Wraps a search suggestion text for the floating search view and carries it through a Parcel as a
 * single string.
 */
package com.sollerio.bookroom.models;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

@SuppressLint("ParcelCreator")
public class SearchBean implements SearchSuggestion {

    public static final Parcelable.Creator<SearchBean> CREATOR = new Parcelable.Creator<SearchBean>() {
        @Override
        public SearchBean createFromParcel(Parcel in) {
            return new SearchBean(in);
        }

        @Override
        public SearchBean[] newArray(int size) {
            return new SearchBean[size];
        }
    };
    private String mName;

    /**
     * Lowercases with the default locale; a null name throws NullPointerException.
     */
    public SearchBean(String name) {
        this.mName = name.toLowerCase();
    }

    /**
     * Reads back the string written by writeToParcel unchanged, so an already lowercased name
     * stays lowercased. The read order must match the single writeString.
     */
    public SearchBean(Parcel source) {
        this.mName = source.readString();
    }

    @Override
    public String getBody() {
        return mName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public boolean getIsClick() {
        return false;
    }
}
