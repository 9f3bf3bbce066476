/*
 * Holds a meeting booking as stored in the Firebase Realtime Database and also serves as a child
 * row in the expandable room list. key and date are filled through setKey and setDate and are left
 * out of toMap, so they never travel back to the database through it. CalMettingRoom copies these
 * fields and adds slot indexes.
 */
package com.sollerio.bookroom.models;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.sollerio.bookroom.adapter.ExpandableItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class MettingRoom implements MultiItemEntity {

    public ArrayList<String> Participants;
    public String count;
    public String createAt;
    public String desc;
    public String end;
    public String name;
    public String room;
    public String start;
    /**
     * Stays 0 when the record has no status, since mapping starts from the no-arg constructor.
     */
    public long status = 0;
    public String uid;
    public String user;
    public String key;
    public String date;

    public MettingRoom() {
    }

    public MettingRoom(ArrayList<String> participants, String count, String createAt, String desc, String end, String name, String room, String start, long status, String uid, String user) {
        Participants = participants;
        this.count = count;
        this.createAt = createAt;
        this.desc = desc;
        this.end = end;
        this.name = name;
        this.room = room;
        this.start = start;
        this.status = status;
        this.uid = uid;
        this.user = user;
    }

    public Long getStatus() {
        return status;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Builds the write map from the eleven stored fields; key and date stay out.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("Participants", Participants);
        result.put("count", count);
        result.put("createAt", createAt);
        result.put("desc", desc);
        result.put("end", end);
        result.put("name", name);
        result.put("room", room);
        result.put("start", start);
        result.put("status", status);
        result.put("uid", uid);
        result.put("user", user);

        return result;
    }

    /**
     * Tells the expandable adapter to draw this item at the child level, under the RoomBean that
     * holds it.
     */
    @Override
    public int getItemType() {
        return ExpandableItemAdapter.TYPE_LEVEL_1;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
