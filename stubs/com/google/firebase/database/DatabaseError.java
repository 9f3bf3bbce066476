/* Stand-in for Firebase Realtime Database's DatabaseError (not served by the registry). The in-memory database
 * never fails, so listeners only ever receive null for it. */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
