/*
 * Extends the participant picker so that its button books the meeting. saveMeeting reads the
 * booking details from the intent and turns the selected names into participant keys, push tokens
 * and e-mails through the parent's nameHashMap. It then writes the meeting under
 * MeetingRoom/<date>/<key> and has the parent's helpers notify and push. The booker is looked up
 * by the name stored in "roombook" at sign-in.
 */
package com.sollerio.bookroom.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sollerio.bookroom.models.MettingRoom;
import com.sollerio.bookroom.models.RemindBean;
import com.sollerio.bookroom.models.UsersBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The participant picker of MettingInfoChangeUsersActivity for a new booking (nobody preselected).
 * Its button saves the meeting from PostActivity's extras, notifies and pushes, then opens a fresh
 * MainActivity with the after-booking dialog's extras.
 */
public class PostSelectUserActivity extends MettingInfoChangeUsersActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any listener the parent set on this button, since a view holds one click
        // listener.
        button.setOnClickListener(v -> saveMeeting());
    }

    private void saveMeeting() {
        // Nothing is read or written unless the parent's readyToFinish check passes.
        if (!readyToFinish()) return;
        Intent extras = getIntent();
        String room = extras.getStringExtra("room");
        String name = extras.getStringExtra("name");
        String date = extras.getStringExtra("date");
        String start = extras.getStringExtra("start");
        String end = extras.getStringExtra("end");
        String count = extras.getStringExtra("count");
        String description = extras.getStringExtra("description");
        SharedPreferences sharedPreferences = getSharedPreferences("roombook", MODE_PRIVATE);
        String myName = sharedPreferences.getString("name", "");

        ArrayList<String> participants = new ArrayList<>();
        ArrayList<String> tokens = new ArrayList<>();
        ArrayList<String> sendEmail = new ArrayList<>();
        ArrayList<String> userlist = new ArrayList<>();
        UsersBean booker = nameHashMap.get(myName);
        // The booker's e-mail goes first, so the e-mail list starts with it when the stored name
        // matches a user.
        if (booker != null && booker.email != null) {
            sendEmail.add(booker.email);
        }
        for (String selected : selectUserNameArray.keySet()) {
            UsersBean usersBean = nameHashMap.get(selected);
            // A selected name with no entry in nameHashMap is skipped entirely; a null field is
            // left out of only its own list.
            if (usersBean == null) continue;
            if (usersBean.key != null) participants.add(usersBean.key);
            if (usersBean.token != null) tokens.add(usersBean.token);
            if (usersBean.email != null) sendEmail.add(usersBean.email);
            // userlist keeps every known name, even one with no key, so it can be longer than
            // participants.
            userlist.add(usersBean.name);
        }

        // push() makes a new unique key locally; nothing is stored at that path until setValue
        // below.
        String key = mDatabase.child("MeetingRoom/" + date).push().getKey();
        RemindBean remindBean = buildRemindBean(date, start, room, name, key);
        // A null reminder stops the save before anything is written, and the generated key goes
        // unused.
        if (remindBean == null) return;
        String createAt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        String uid = getUid();
        MettingRoom mettingRoom = new MettingRoom(participants, count, createAt, description, end, name, room, start, 0, uid, myName);
        mDatabase.child("MeetingRoom/" + date + "/" + key).setValue(mettingRoom.toMap());

        // The booker's reminder first, then each participant's.
        ArrayList<String> notified = new ArrayList<>(participants);
        notified.add(0, uid);
        notifyUsers(notified, remindBean.toMap(), new HashMap<>());
        sendPush(tokens, date, start, room, name, key);

        // MainActivity's onResume opens the after-booking dialog from these.
        sharedPreferences.edit().putBoolean("email_event", true).apply();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the screens stacked above an existing MainActivity, so Back does not
        // return to the booking form.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("sendEmail", sendEmail);
        intent.putStringArrayListExtra("userlist", userlist);
        intent.putExtra("room", room);
        intent.putExtra("name", name);
        intent.putExtra("date", date);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        intent.putExtra("description", description);
        startActivity(intent);
        finish();
    }
}
