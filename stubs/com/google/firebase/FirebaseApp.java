/* Stand-in for Firebase's FirebaseApp (not served by the registry): holds the Context and loads the seed.
 *
 * Seed file: named by the system property bookroom.seed (default stubs/seed.json, relative to the working
 * directory); a missing file means an empty database and no accounts. Format:
 *   {"accounts": [{"uid": "u1", "email": "a@b.c", "password": "123456"}, ...],
 *    "database": { ...the tree... }}
 * Every "{today}" in the file (in keys or string values) becomes today's date as yyyy/MM/dd, and database keys
 * containing slashes are paths, so {"MeetingRoom": {"{today}": {...}}} puts meetings under MeetingRoom/yyyy/MM/dd.
 * JSON arrays are stored like Firebase lists (children "0", "1", ...). */
package com.google.firebase;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;
    private final JSONObject seed;

    private FirebaseApp(Context context, JSONObject seed) {
        this.context = context;
        this.seed = seed;
    }

    /** Starts over: every getInstance() of the Firebase stand-ins after this works on freshly loaded state. */
    public static FirebaseApp initializeApp(Context context) {
        String path = System.getProperty("bookroom.seed", "stubs/seed.json");
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        instance = new FirebaseApp(context.getApplicationContext(), readJson(path, today));
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("FirebaseApp.initializeApp(Context) was not called");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** Stand-in only: the parsed seed file (empty when missing). */
    public JSONObject getSeed() {
        return seed;
    }

    /** Stand-in only: a JSON object file, or an empty object when the file is missing. */
    public static JSONObject readJson(String path, String today) {
        try {
            File file = new File(path);
            if (!file.exists()) return new JSONObject();
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new JSONObject(today == null ? text : text.replace("{today}", today));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }
}
