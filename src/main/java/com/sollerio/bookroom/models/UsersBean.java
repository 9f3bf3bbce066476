package com.sollerio.bookroom.models;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A user under Users/<uid>. key is the uid, which is not stored in the entry and is set through
 * setKey after reading.
 */
@IgnoreExtraProperties
public class UsersBean {

    public String name;
    public String email;
    public String group;
    public String token;
    public String extend;
    public String key;

    public UsersBean() {
    }

    public void setKey(String key) {
        this.key = key;
    }
}
