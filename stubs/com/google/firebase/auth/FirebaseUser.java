/* Stand-in for Firebase Authentication's FirebaseUser (not served by the registry): a seeded account. */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
