/* Stand-in for Firebase Authentication's FirebaseAuth (not served by the registry): e-mail accounts from the
 * seed's "accounts" list (see FirebaseApp); nobody is signed in after FirebaseApp.initializeApp. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    /** null until a sign-in succeeds. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Succeeds only for a seeded e-mail (any letter case) with its password. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        JSONObject account = account(email);
        if (account == null || !account.optString("password").equals(password)) {
            return Tasks.forException(new Exception("The email address or password is invalid."));
        }
        currentUser = new FirebaseUser(account.optString("uid"));
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** Succeeds for a seeded address, fails for any other; no mail is sent. */
    public Task<Void> sendPasswordResetEmail(String email) {
        if (account(email) == null) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    private JSONObject account(String email) {
        JSONArray accounts = app.getSeed().optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account.optString("email").equalsIgnoreCase(email)) return account;
        }
        return null;
    }
}
