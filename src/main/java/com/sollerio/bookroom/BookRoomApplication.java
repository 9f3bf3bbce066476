package com.sollerio.bookroom;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.orhanobut.hawk.Hawk;

/**
 * Start-up the screens rely on: Hawk must be ready before MainActivity, PostActivity and
 * AllListFragment call Hawk.get, and Firebase before any screen reads the database.
 */
public class BookRoomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
        FirebaseApp.initializeApp(this);
    }
}
