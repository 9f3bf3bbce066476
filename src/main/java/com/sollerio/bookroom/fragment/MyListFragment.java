/*
 * Lists the signed-in user's meetings for each day of the current Sunday-to-Saturday week, grouped
 * by day. onCreateView computes the seven date strings, which also gives hashMap an empty list per
 * day in week order. setmAdapter then builds a MyMettingAdapter on hashMap, and setLister attaches
 * one child listener and one single-value read per day. Child events keep only meetings the user
 * created or joins (isMine) and pass the whole map to the adapter after each change. onDestroyView
 * detaches the child listeners recorded in listeners.
 */
package com.sollerio.bookroom.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sollerio.bookroom.PostViewHolder;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.adapter.GroupAdapter.GroupItemDecoration;
import com.sollerio.bookroom.adapter.GroupAdapter.GroupRecyclerView;
import com.sollerio.bookroom.adapter.MyMettingAdapter;
import com.sollerio.bookroom.models.MettingRoom;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyListFragment extends Fragment {
    private static final String TAG = "MyListFragment";
    DatabaseReference mDatabase;
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    GroupRecyclerView mRecyclerView;
    FirebaseRecyclerAdapter<MettingRoom, PostViewHolder> mAdapter;
    MyMettingAdapter mettingAdapter;
    /**
     * Maps a day string (yyyy/MM/dd) to that day's meetings. Insertion order runs from Sunday, and
     * keys are put only by getSundayToSaturdayOfThisWeek.
     */
    LinkedHashMap<String, ArrayList<MettingRoom>> hashMap = new LinkedHashMap<>();
    /**
     * Holds seven date strings, with index 0 being this week's Sunday; the listeners index it
     * through their captured finalI.
     */
    ArrayList<String> dateList = new ArrayList<>();
    /**
     * Each day's query with its child listener, removed in onDestroyView; the next view adds them
     * again.
     */
    LinkedHashMap<Query, ChildEventListener> listeners = new LinkedHashMap<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_mylist, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Must run before setmAdapter: it fills dateList and hashMap's keys, and the listeners add
        // into hashMap.get(date), which is null for an unknown date.
        dateList = getSundayToSaturdayOfThisWeek();
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new GroupItemDecoration());
        mRecyclerView.setAdapter(mettingAdapter = new MyMettingAdapter(getActivity(), hashMap));
        mRecyclerView.notifyDataSetChanged();
        setmAdapter();

        return rootView;
    }

    //監聽case 'ADD' 新增一個會議室結構，'ADD'會進來{每新增一個會議室結構, 都會call 一次}
    private void setmAdapter() {
        mettingAdapter = new MyMettingAdapter(getActivity(), hashMap);

        mRecyclerView.setAdapter(mettingAdapter);
        mRecyclerView.notifyDataSetChanged();
        setLister();
    }

    private void setLister() {
        for (int i = 0; i < dateList.size(); i++) {
            // Builds one query per day at MeetingRoom/yyyy/MM/dd ordered by start, giving seven
            // queries in all.
            Query query_Room = mDatabase.child("MeetingRoom/" + dateList.get(i)).orderByChild("start");

            // An effectively final copy of i, so that each anonymous listener keeps its own day.
            int finalI = i;
            // addChildEventListener returns the listener it was given, so the map records the
            // exact object that onDestroyView must remove.
            listeners.put(query_Room, query_Room.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot afterChildSnapshot, String s) {
                    try {

                        MettingRoom newMeeting = afterChildSnapshot.getValue(MettingRoom.class);
                        //略過 name 或 room 為空的不完整資料
                        if ((newMeeting.name != null && newMeeting.room != null)) {
                            newMeeting.setKey(afterChildSnapshot.getKey());
                            newMeeting.setDate(dateList.get(finalI));
                            // Other users' meetings are dropped here and never stored.
                            if (isMine(newMeeting)) {
                                hashMap.get(dateList.get(finalI)).add(newMeeting);
                                if (mettingAdapter!=null){
                                    mettingAdapter.setDateChange(hashMap);
                                }
                            }
                        }
                    }catch (Exception e){}
                }

                @Override
                public void onChildChanged(DataSnapshot afterChildSnapshot, String s) {
                    try {

                        MettingRoom newMeeting = afterChildSnapshot.getValue(MettingRoom.class);
                        if ((newMeeting.name != null && newMeeting.room != null)) {
                            newMeeting.setKey(afterChildSnapshot.getKey());
                            newMeeting.setDate(dateList.get(finalI));
                            // Kept only while it is the user's, as on add: otherwise it is removed,
                            // and one the user was just put in is added.
                            boolean mine = isMine(newMeeting);
                            boolean found = false;
                            // All seven lists are searched for the key, not only this day's list,
                            // and every match refreshes the adapter with the whole map.
                            for (Map.Entry<String, ArrayList<MettingRoom>> entry : hashMap.entrySet()) {
                                ArrayList<MettingRoom> data = entry.getValue();
                                for (int i = 0; i < data.size(); i++) {
                                    if (data.get(i).key.equals(afterChildSnapshot.getKey())) {
                                        found = true;
                                        if (mine) {
                                            data.set(i, newMeeting);
                                        } else {
                                            data.remove(i);
                                        }
                                        mettingAdapter.setDateChange(hashMap);
                                    }
                                }
                            }
                            // The meeting is appended to the end of this day's list, not placed by
                            // its start time.
                            if (mine && !found) {
                                hashMap.get(dateList.get(finalI)).add(newMeeting);
                                mettingAdapter.setDateChange(hashMap);
                            }
                        }
                    }catch (Exception e){}
                }

                @Override
                public void onChildRemoved(DataSnapshot afterChildSnapshot) {
                    try {

                        // Only the user's meetings are stored, so removing someone else's meeting
                        // finds no match and changes nothing.
                        for (Map.Entry<String, ArrayList<MettingRoom>> entry : hashMap.entrySet()) {
                            ArrayList<MettingRoom> data = entry.getValue();
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).key.equals(afterChildSnapshot.getKey())) {
                                    data.remove(i);
                                    mettingAdapter.setDateChange(hashMap);
                                }
                            }
                        }
                    }catch (Exception e){}
                }

                @Override
                public void onChildMoved(DataSnapshot afterChildSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            }));

            // Each day's one-shot read rebuilds the adapter on the same map, so this can happen up
            // to seven times; a detached fragment (null activity) skips it.
            query_Room.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        if (getActivity() != null) {
                            mettingAdapter = new MyMettingAdapter(getActivity(), hashMap);
                            mRecyclerView.setAdapter(mettingAdapter);
                            mRecyclerView.notifyDataSetChanged();
                        }
                    }catch (Exception e){}
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (mAdapter != null) {
            mAdapter.startListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.stopListening();
        }
    }

    /**
     * The creator is matched by uid. Any other meeting is the user's only if the user's uid appears
     * in Participants; a meeting listing the user twice still counts once.
     */
    private boolean isMine(MettingRoom meeting) {
        return getUid().equals(meeting.uid) || (meeting.Participants != null && meeting.Participants.contains(getUid()));
    }

    public String getUid() {
        // Requires a signed-in user, because getCurrentUser() returns null otherwise; isMine calls
        // this for every meeting it checks.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clearing the map after the removals stops it from holding queries whose listeners are
        // already gone.
        for (Map.Entry<Query, ChildEventListener> entry : listeners.entrySet()) {
            entry.getKey().removeEventListener(entry.getValue());
        }
        listeners.clear();
    }

    /**
     * Also puts an empty list into hashMap for each of the seven dates in order; a date already
     * present has its list replaced by an empty one.
     */
    public ArrayList<String> getSundayToSaturdayOfThisWeek() {
        ArrayList<String> dateList = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so stepping back day - 1 days lands on
        // Sunday; on a Wednesday (4), dif is -3.
        int day = c.get(Calendar.DAY_OF_WEEK);
        int dif = -(day - 1);//退回到本週的星期日
        // The yyyy/MM/dd format yields the year/month/day path segments with a two-digit month and
        // day.
        DateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd");

        c.add(Calendar.DATE, dif);
        dateList.add(mFormatter.format(c.getTime()));
        hashMap.put(dateList.get(0), new ArrayList<MettingRoom>());
        // Six further one-day steps give Monday through Saturday; Calendar.add rolls the month and
        // year over, for example from the 31st to the 1st.
        for (int i = 0; i < 6; i++) {
            c.add(Calendar.DATE, 1);
            dateList.add(mFormatter.format(c.getTime()));
            hashMap.put(dateList.get(i + 1), new ArrayList<MettingRoom>());
        }
        return dateList;
    }

}
