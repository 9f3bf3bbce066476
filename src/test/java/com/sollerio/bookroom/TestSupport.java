package com.sollerio.bookroom;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sollerio.bookroom.Activity.LoginActivity;
import com.sollerio.bookroom.Activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: runs the main looper (database callbacks, dialogs' animations and
 * MainActivity's 3 s welcome all go through it), signs in through the sign-in screen, reads the
 * database stand-in.
 */
public final class TestSupport {

    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** Runs what is due on the main looper, then lets clock time pass (1 s steps) the given number of times. */
    public static void settle(int seconds) {
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < seconds; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    public static void settle() {
        settle(1);
    }

    /** Waits (real time, at most 10 s) for work of a background thread to reach the main looper. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle(0);
        }
    }

    /** Signs in on the sign-in screen and returns the intent it starts MainActivity with. */
    public static Intent signIn(String email, Intent launch) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.ed_email)).setText(email);
        ((EditText) login.findViewById(R.id.ed_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in and opens the main screen past its welcome layout. */
    public static ActivityController<MainActivity> openMain(String email) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn(email, null)).setup();
        settle(4);
        return main;
    }

    /** The children stored at path, by key, each read as type the way the app reads them (empty when none). */
    public static <T> Map<String, T> children(String path, Class<T> type) {
        Map<String, T> values = new LinkedHashMap<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) values.put(child.getKey(), child.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        settle(0);
        return values;
    }

    /** The value stored at path, read as type (null when none). */
    public static <T> T read(String path, Class<T> type) {
        int slash = path.lastIndexOf('/');
        return children(path.substring(0, slash), type).get(path.substring(slash + 1));
    }

    /** Starts the activity that from started last, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        settle();
        return controller;
    }
}
