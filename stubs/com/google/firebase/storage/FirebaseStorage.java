/* Stand-in for Firebase Storage's FirebaseStorage (not served by the registry): every bucket is the one local
 * folder named by the system property bookroom.storage (default stubs/storage). */
package com.google.firebase.storage;

public class FirebaseStorage {

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance(String bucket) {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
