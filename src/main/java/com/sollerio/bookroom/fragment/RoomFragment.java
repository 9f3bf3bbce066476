/*
 * Shows every room as an expandable row whose sub items are today's meetings in start order. For
 * each room it also keeps a list of free time slots between 06:00 and 20:00, which the meetings
 * split. setAdapter listens to Room; once the initial rooms are in, its value event calls
 * getNowData, which listens to MeetingRoom under today's date, and then stores the room list with
 * Hawk. When today's initial meetings have arrived, they split the slots, the timed ones are
 * collected into rooms, and generateData builds the rows for a new ExpandableItemAdapter. Later
 * meetings are applied one at a time to the same structures, finding their room by the name in
 * their room field.
 */
package com.sollerio.bookroom.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.adapter.ExpandableItemAdapter;
import com.sollerio.bookroom.models.CalMettingRoom;
import com.sollerio.bookroom.models.CalTimeBean;
import com.sollerio.bookroom.models.MettingRoom;
import com.sollerio.bookroom.models.RoomBean;
import com.orhanobut.hawk.Hawk;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RoomFragment extends Fragment {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    DatabaseReference mDatabase;

    /**
     * Today's meetings by database key, replaced with an empty map on each getNowData. The initial
     * build reads it, and later meetings are added to it as they arrive.
     */
    private HashMap<String, MettingRoom> allDataHashMap = new HashMap<>();

    /**
     * Maps each room name to that room's free slots as HH:mm pairs, each list starting as one
     * 06:00–20:00 slot. calAvableTime splits them, and this same map object is passed to the
     * adapter.
     */
    private HashMap<String, ArrayList<CalTimeBean>> calTimeDataArray = new HashMap<>();

    Unbinder unbinder;
    ExpandableItemAdapter adapter;
    /**
     * Today's date as yyyy/MM/dd, fixed when getNowData runs. It is the meeting path and is set on
     * every listed meeting.
     */
    String date;
    /**
     * Rooms in the order their child events arrived. They become the parent rows and are stored
     * with Hawk under "room".
     */
    public ArrayList<RoomBean> roomArrayList = new ArrayList<>();
    /**
     * Today's meetings that have both a start and an end, wrapped as CalMettingRoom for the
     * adapter.
     */
    ArrayList<CalMettingRoom> rooms = new ArrayList<>();
    /**
     * Maps each room name to its database key, written as rooms arrive.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * The list handed to the adapter, which shows it as its rows (a room's sub items follow it
     * while it is expanded).
     */
    ArrayList<MultiItemEntity> data;
    /**
     * A room's meetings in start order. Comparing the strings matches time order only for
     * zero-padded HH:mm values. A meeting without a start compares as "null", after all times.
     */
    private static final Comparator<MettingRoom> BY_START = (MettingRoom mettingRoom1, MettingRoom mettingRoom2) ->
            (String.valueOf(mettingRoom1.start).compareTo(String.valueOf(mettingRoom2.start)));
    /**
     * Kept so onDestroyView can remove the child listeners; the next view registers them again.
     */
    Query roomQuery, meetingQuery;
    ChildEventListener roomListener, meetingListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_room, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        unbinder = ButterKnife.bind(this, rootView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setAdapter();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The next view reads the rooms and today's meetings again and builds a new adapter.
        roomQuery.removeEventListener(roomListener);
        // meetingQuery is set only after the initial rooms have loaded, so it can still be null if
        // the view is destroyed before then.
        if (meetingQuery != null) {
            meetingQuery.removeEventListener(meetingListener);
        }
        // With adapter reset, the next view's initial meeting event builds a new one. Both lists
        // are cleared because the re-registered listeners add every room and meeting again. The
        // free-slot map needs no clearing, since each added room puts a fresh list under its name.
        adapter = null;
        roomArrayList.clear();
        rooms.clear();
    }


    private void setAdapter() {
        // Reads the whole Room node. Child events for existing rooms arrive before the single
        // value event below, so getNowData sees them all.
        roomQuery = mDatabase.child("Room");
        roomQuery.addChildEventListener(roomListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                try {
                    RoomBean bean = dataSnapshot.getValue(RoomBean.class);
                    // onChildChanged matches this key to find the room to replace. A room whose
                    // value is missing or unreadable throws and is skipped.
                    bean.setKey(dataSnapshot.getKey());
                    hashMap.put(bean.name, dataSnapshot.getKey());

                    roomArrayList.add(bean);

                    // each room starts with one free slot covering the whole day
                    ArrayList<CalTimeBean> tempTime = new ArrayList<>();
                    tempTime.add(new CalTimeBean("06:00", "20:00"));

                    // Keyed by name because meetings refer to their room by name, not by key.
                    calTimeDataArray.put(bean.name, tempTime);
                }catch (Exception ignored) {

                }

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
                // Only roomArrayList and the free-slot map are updated: a renamed room's free-slot
                // list is found under its new name as well. The name-to-key map keeps the old name.
                try {
                    RoomBean bean = dataSnapshot.getValue(RoomBean.class);
                    bean.setKey(dataSnapshot.getKey());
                    for (int count = 0; count < roomArrayList.size(); count++) {
                        if (dataSnapshot.getKey().equals(roomArrayList.get(count).key)) {
                            // Reads the list under the old name before the bean is replaced, then
                            // stores it under the new name as well. If the name is unchanged, this
                            // put rewrites the same entry.
                            calTimeDataArray.put(bean.name, calTimeDataArray.get(roomArrayList.get(count).name));
                            roomArrayList.set(count, bean);
                        }
                    }

                } catch (Exception ignored) {

                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) { }
            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) { }
        });

        roomQuery.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Meetings are read only after the initial rooms exist, so every room already has
                // its free-slot list when meetings split it.
                getNowData();
                Hawk.put("room", roomArrayList);

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }

        });
    }

    /**
     * The child listener stores each of today's meetings and, once an adapter exists, applies it
     * directly. The single value event applies the initial meetings in one pass and builds the
     * adapter.
     */
    private void getNowData() {
        allDataHashMap = new HashMap<>();
        // The pattern contains slashes, so MeetingRoom/ plus the date addresses a nested path of
        // year, month and day nodes.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Date today = Calendar.getInstance().getTime();
        date = df.format(today);

        meetingQuery = mDatabase.child("MeetingRoom/" + date);
        meetingQuery.addChildEventListener(meetingListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, String s) {
                // A meeting with no readable value gives null and is not stored.
                MettingRoom mettingRoom = snapshot.getValue(MettingRoom.class);
                if (mettingRoom != null) {
                    mettingRoom.setKey(snapshot.getKey());
                    allDataHashMap.put(snapshot.getKey(), mettingRoom);
                }
                // Before the adapter exists, meetings are only stored; the initial value event
                // processes them. Afterwards each new meeting splits its room's free slots, is added
                // to rooms and to its room's sub items as the initial build does, and the list
                // refreshes.
                if (adapter != null) {
                    try {
                        // A time that doesn't parse is printed and leaves the slots unchanged, as
                        // in the initial build.
                        calAvableTime(mettingRoom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (mettingRoom.start != null && mettingRoom.end != null) {
                        rooms.add(new CalMettingRoom(mettingRoom));
                    }
                    for (RoomBean bean : roomArrayList) {
                        if (bean.name.equals(mettingRoom.room)) {
                            mettingRoom.setDate(date);
                            bean.addSubItem(mettingRoom);
                            Collections.sort(bean.getSubItems(), BY_START);
                            // An expanded room shows its sub items in data, so it goes in there too.
                            if (bean.isExpanded()) {
                                // Example: a room at index 2 of data has sub items at 3 and 4; a
                                // new meeting sorted to position 1 among its three sub items is
                                // inserted at 2 + 1 + 1 = 4.
                                data.add(data.indexOf(bean) + 1 + bean.getSubItems().indexOf(mettingRoom), mettingRoom);
                            }
                        }
                    }
                    // A full refresh, because a new meeting changes its room's slots and possibly
                    // the rows in data.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, String s) { }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) { }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, String s) { }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        meetingQuery.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Skips the build when the fragment is no longer attached.
                if (getActivity() != null) {
                    // Builds once per view; adapter is null again only after onDestroyView.
                    if (adapter == null) {

                        for (Map.Entry<String, MettingRoom> entry: allDataHashMap.entrySet()) {
                            try {
                                // Every meeting splits its room's slots before the rows are built,
                                // so the adapter gets the finished slot lists. Meetings are
                                // applied in map order, each one to whichever current slot fully
                                // contains it.
                                calAvableTime(entry.getValue());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        for (Map.Entry<String, MettingRoom> entry: allDataHashMap.entrySet()) {
                            MettingRoom tempMetting = entry.getValue();
                            // Without both times it has no place on the bar, as in calAvableTime.
                            if (tempMetting.start == null || tempMetting.end == null) {
                                continue;
                            }
                            rooms.add(new CalMettingRoom(tempMetting));
                        }

                        // data keeps the list given to the adapter, so later meetings can be
                        // inserted into it.
                        adapter = new ExpandableItemAdapter(
                                getActivity(),
                                data = generateData(),
                                calTimeDataArray,
                                date,
                                rooms);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });
    }

    // splits the free slot containing the meeting into the parts before and after it
    private void calAvableTime(MettingRoom mettingRoom) throws ParseException {

        // Without both times there is nothing to cut out.
        if (mettingRoom.start == null || mettingRoom.end == null) {
            return;
        }
        // HH:mm parses each time on a single shared day, so the getTime values compare as times of
        // day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        Date mettingStart = sdf.parse(mettingRoom.start);
        Date mettingEnd = sdf.parse(mettingRoom.end);

        ArrayList<CalTimeBean> calTimeBeans = calTimeDataArray.get(mettingRoom.room);
        // A meeting for a room that isn't in the map changes nothing.
        if (calTimeBeans == null) {
            return;
        }
        for (int count = 0; count < calTimeBeans.size(); count ++) {
            Date tempTimeStart = sdf.parse(calTimeBeans.get(count).startTime);
            Date tempTimeEnd = sdf.parse(calTimeBeans.get(count).endTime);

            // Only a slot that holds the whole meeting is split. A meeting that crosses a slot
            // boundary or lies outside 06:00–20:00 leaves the list as it is.
            if (mettingStart.getTime() >= tempTimeStart.getTime() && mettingEnd.getTime() <=tempTimeEnd.getTime()) {
                // Both parts are appended before the old slot is removed, so index count still
                // names it while its times are read. Example: [06:00–20:00] with a 09:00–10:00
                // meeting gives [06:00–09:00, 10:00–20:00]. A later 13:00–14:00 meeting skips the
                // first slot and splits the second, giving [06:00–09:00, 10:00–13:00,
                // 14:00–20:00].
                calTimeBeans.add(new CalTimeBean(calTimeBeans.get(count).startTime, mettingRoom.start));
                calTimeBeans.add(new CalTimeBean(mettingRoom.end, calTimeBeans.get(count).endTime));
                calTimeBeans.remove(count);
                // Each meeting splits at most one slot; the parts just appended are not examined
                // for it.
                break;
            }

        }

    }

    /**
     * Builds the parent rows in roomArrayList order, attaching to each room the meetings whose
     * room field equals its name, sorted by BY_START. Only rooms go into the result; their
     * meetings are sub items. A meeting that names no known room is not listed.
     */
    private ArrayList<MultiItemEntity> generateData() {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (int i = 0; i < roomArrayList.size(); i++) {

            ArrayList<MettingRoom> mettingRoomArrayList = new ArrayList<>();


            for (Map.Entry<String, MettingRoom> entry: allDataHashMap.entrySet()) {
                MettingRoom tempMetting = entry.getValue();

                if (tempMetting.room.equals(roomArrayList.get(i).name)) {
                    // Each listed meeting carries today's date.
                    tempMetting.setDate(date);
                    mettingRoomArrayList.add(tempMetting);
                }
            }

            Collections.sort(mettingRoomArrayList, BY_START);

            for (MettingRoom tempRoom : mettingRoomArrayList) {
                roomArrayList.get(i).addSubItem(tempRoom);
            }

            res.add(roomArrayList.get(i));
        }
        return res;
    }
}
