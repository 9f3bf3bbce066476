/* Stand-in for Firebase Remote Config's FirebaseRemoteConfig (not served by the registry): fetch() reads the flat
 * JSON object of strings in the file named by the system property bookroom.remoteconfig (default
 * stubs/remoteconfig.json; a missing file gives no values). */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final FirebaseApp app;
    private JSONObject fetched;
    private JSONObject active = new JSONObject();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    /** Developer mode only changes fetch throttling, which this stand-in does not have. */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** Keeps the file's values as fetched; getString still reads the active ones. */
    public Task<Void> fetch() {
        fetched = FirebaseApp.readJson(System.getProperty("bookroom.remoteconfig", "stubs/remoteconfig.json"), null);
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values active; false when nothing was fetched since the last activation. */
    public boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    /** The active value, "" when unset. */
    public String getString(String key) {
        return active.optString(key, "");
    }
}
