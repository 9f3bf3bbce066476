/*
 * Holds one meeting booking as read from and written to a Firebase Realtime Database node, plus
 * two indexes that place its start and end on a quarter-hour grid. Instances are built empty for
 * the database mapper, from every field directly, or from a MettingRoom, in which case the slot
 * indexes are computed from its "HH:mm" start and end strings. toMap turns the stored booking
 * fields back into a map for writing.
 */
package com.sollerio.bookroom.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Properties in the database record with no matching field are skipped rather than reported during
 * mapping.
 */
@IgnoreExtraProperties
public class CalMettingRoom {

    public ArrayList<String> Participants;
    public String count;
    public String createAt;
    public String desc;
    public String end;
    public String name;
    public String room;
    public String start;
    public long status = 0;
    public String uid;
    public String user;
    public String key;
    public String date;
    /**
     * Quarter-hour slot indexes counted from 06:00; the no-arg constructor leaves both at 0 until
     * they are assigned.
     */
    public int start_count;
    public int end_count;

    public CalMettingRoom() {
    }

    public CalMettingRoom(ArrayList<String> participants, String count, String createAt, String desc, String end, String name, String room, String start, long status, String uid, String user, int start_count, int end_count) {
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
        this.start_count = start_count;
        this.end_count = end_count;
    }

    /**
     * The meeting with its start and end as quarter-hour slots counted from 06:00. Example: 09:30
     * gives (9-6)*4 + 30/15 = 14, and 20:00 gives 56. Minutes round down to the quarter, so 09:10
     * gives 12.
     */
    public CalMettingRoom(MettingRoom meeting) {
        this(meeting.Participants, meeting.count, meeting.createAt, meeting.desc, meeting.end, meeting.name,
                meeting.room, meeting.start, meeting.status, meeting.uid, meeting.user,
                slot(meeting.start), slot(meeting.end));
    }

    /**
     * Expects "H:mm" or "HH:mm". A string without ':' throws ArrayIndexOutOfBoundsException, and
     * non-digits throw NumberFormatException. Times before 06:00 go negative: 05:45 gives -4 + 3 =
     * -1.
     */
    private static int slot(String time) {
        String[] hourAndMinute = time.split(":");
        return (Integer.parseInt(hourAndMinute[0]) - 6) * 4 + Integer.parseInt(hourAndMinute[1]) / 15;
    }

    public Long getStatus() {
        return status;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The map holds only the eleven booking fields. key, date and both slot fields are left out,
     * so writing this map never stores them.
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

    public void setDate(String date) {
        this.date = date;
    }
}
