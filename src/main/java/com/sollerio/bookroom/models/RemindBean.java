/*
 * The public fields and the no-argument constructor let Firebase read and write the entry field by
 * field. @IgnoreExtraProperties lets entries with extra keys still load. toMap returns the same
 * six fields as a map, and @Exclude keeps toMap from being written as a property.
 */
package com.sollerio.bookroom.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * A notification under NotificationCenter/<uid>/<push key>. dateKey and key point at the meeting,
 * MeetingRoom/<dateKey>/<key>.
 */
@IgnoreExtraProperties
public class RemindBean {

    public String body;
    public String date;
    public String name;
    public String url;
    public String dateKey;
    public String key;

    public RemindBean() {
    }

    public RemindBean(String body, String date, String name, String url, String dateKey, String key) {
        this.body = body;
        this.date = date;
        this.name = name;
        this.url = url;
        this.dateKey = dateKey;
        this.key = key;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // The keys match the field names exactly, so a map written from here reads back into the
        // same fields; unset fields go in as null values.
        HashMap<String, Object> result = new HashMap<>();
        result.put("body", body);
        result.put("date", date);
        result.put("name", name);
        result.put("url", url);
        result.put("dateKey", dateKey);
        result.put("key", key);
        return result;
    }
}
