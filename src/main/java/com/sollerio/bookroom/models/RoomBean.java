/*
 * Describes a meeting room that also acts as a top-level, expandable row whose sub items are that
 * room's MettingRoom bookings. Database values map onto the public fields. key is filled
 * separately through setKey and is left out of toMap.
 */
package com.sollerio.bookroom.models;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.firebase.database.Exclude;
import com.sollerio.bookroom.adapter.ExpandableItemAdapter;

import java.util.HashMap;
import java.util.Map;

public class RoomBean extends AbstractExpandableItem<MettingRoom> implements MultiItemEntity {

    public int active;
    public String date;
    public String extend;
    public String name;
    public int people;
    public int sort;
    public int status;
    public String using;

    public String key;


    public RoomBean() {
    }

    public RoomBean(int active, String date, String extend, String name, int people, int sort, int status, String using) {
        this.active = active;
        this.date = date;
        this.extend = extend;
        this.name = name;
        this.people = people;
        this.sort = sort;
        this.status = status;
        this.using = using;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Writes the eight room fields; key is not included.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("active", active);
        result.put("date", date);
        result.put("extend", extend);
        result.put("name", name);
        result.put("people", people);
        result.put("sort", sort);
        result.put("status", status);
        result.put("using", using);
        return result;
    }

    /**
     * Level 0 together with TYPE_LEVEL_0 makes the adapter treat each room as a top-level group
     * that expands to show its bookings.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return ExpandableItemAdapter.TYPE_LEVEL_0;
    }
}
