/*
 * Builds a read-only room page from the launching intent's extras and loads the room photo. The
 * room name is the toolbar title, the name label and the key under which the photo URL is cached
 * in "roombook". The first visit therefore asks Firebase Storage for a download URL, and later
 * visits load the cached URL directly.
 */
package com.sollerio.bookroom.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.sollerio.bookroom.R;

/**
 * Shows one room from the rooms page: photo, name, extension, capacity and its two states.
 */
public class RoomInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_info);
        Intent intent = getIntent();
        // room_name serves as title, label and cache key; people, status and active below are
        // shown as raw numbers, 0 when absent.
        String name = intent.getStringExtra("room_name");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        ((TextView) findViewById(R.id.tv_extend)).setText("分機 : " + intent.getStringExtra("extend"));
        ((TextView) findViewById(R.id.tv_people)).setText("容納人數 : " + intent.getIntExtra("people", 0));
        ((TextView) findViewById(R.id.tv_status)).setText("狀態 : " + intent.getIntExtra("status", 0));
        ((TextView) findViewById(R.id.tv_active)).setText("啟用 : " + intent.getIntExtra("active", 0));

        // The photo URL cached under the room name, else Room/<name>.jpg from storage (then cached).
        ImageView ivRoom = findViewById(R.id.iv_room);
        RequestOptions options = new RequestOptions().centerCrop();
        SharedPreferences sharedPreferences = getSharedPreferences("roombook", MODE_PRIVATE);
        if (sharedPreferences.contains(name)) {
            // The empty-string default never applies here, because contains was checked just
            // before.
            Glide.with(getApplicationContext()).load(sharedPreferences.getString(name, "")).apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(ivRoom);
        } else {
            FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET").getReference().child("Room/" + name + ".jpg")
                    .getDownloadUrl().addOnSuccessListener(uri -> {
                // The application context keeps the load from depending on this activity's
                // lifecycle.
                Glide.with(getApplicationContext()).load(uri.toString()).apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade()).into(ivRoom);
                // Cached only after a successful lookup; a failed lookup loads no image and caches
                // nothing.
                sharedPreferences.edit().putString(name, uri.toString()).apply();
            });
        }
    }
}
