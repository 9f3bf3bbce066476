/*
 * Shows the meetings booked on one calendar day, either for every room or for a single room.
 * Picking a day in the calendar view detaches the previous day's database listeners and stores the
 * zero-padded year, month and day. It then calls setmAdapter, which listens to that day's node
 * ordered by "start" and collects each meeting that has both a name and a room into myArrayList. A
 * one-shot value read builds a fresh CompanyMettingAdapter once the day's data has arrived, and
 * later child events update myArrayList and re-run setDateChange. setDateChange copies the list,
 * filters it by the room index held in state and hands it to the adapter; setSelectChange changes
 * that index from outside.
 */
package com.sollerio.bookroom.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.sollerio.bookroom.Activity.MainActivity;
import com.sollerio.bookroom.PostViewHolder;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.adapter.CompanyMettingAdapter;
import com.sollerio.bookroom.adapter.GroupAdapter.GroupItemDecoration;
import com.sollerio.bookroom.models.MettingRoom;
import com.sollerio.bookroom.models.RoomBean;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/**
 * Receives the calendar view's callbacks itself; only the select callback does any work, while the
 * year-change and out-of-range callbacks are empty.
 */
public class AllListFragment extends Fragment implements
        CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {
    private static final String TAG = "AllListFragment";
    DatabaseReference mDatabase;
    Query query_Room;
    /**
     * Set in onCalendarSelect: the year as plain digits, the month and day padded to two digits,
     * so month 3 becomes "03".
     */
    String mYear, mMonth, mDay;

    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    FirebaseRecyclerAdapter<MettingRoom, PostViewHolder> mAdapter;
    @BindView(R.id.date)
    public TextView date;
    @BindView(R.id.calendarView)
    public CalendarView mCalendarView;
    @BindView(R.id.calendarLayout)
    public CalendarLayout mCalendarLayout;
    /**
     * Every meeting of the selected day that has a name and a room, in arrival order. setmAdapter
     * replaces this with a new list for each day.
     */
    ArrayList<MettingRoom> myArrayList = new ArrayList<>();
    CompanyMettingAdapter mettingAdapter;
    /**
     * Room filter: 0 shows all rooms, and n shows only the room at index n-1 of the "room" list
     * stored in Hawk.
     */
    int state = 0;

    /**
     * The two listeners last attached by setmAdapter are kept here so that onCalendarSelect and
     * onDestroyView can detach them from query_Room.
     */
    ValueEventListener valueEventListener;
    ChildEventListener childEventListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_all_posts, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new GroupItemDecoration());
        // Gives the view an adapter over the initially empty list before any day's data arrives;
        // onDataChange later replaces it.
        mRecyclerView.setAdapter(mettingAdapter = new CompanyMettingAdapter(getActivity(), myArrayList, mYear + "/" + mMonth + "/" + mDay, ((MainActivity) getActivity()).current_room));
        // onCalendarSelect is what loads data; onCreateView itself never queries the database.
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mYear = "" + mCalendarView.getCurYear();
        ((MainActivity) getActivity()).setTvCurrentDay(mYear, String.format("%02d", mCalendarView.getCurMonth()), String.format("%02d", mCalendarView.getCurDay()));

        return rootView;

    }

    //監聽case 'ADD' 新增一個會議室結構，'ADD'會進來{每新增一個會議室結構, 都會call 一次}
    private void setmAdapter(String year,String month,String day) {
        // Starts the new day's collection empty; onDataChange builds its adapter on this new list.
        myArrayList = new ArrayList<>();

        // The path is MeetingRoom/year/month/day; month 5 and day 9 give MeetingRoom/<year>/05/09.
        query_Room = mDatabase.child("MeetingRoom/"+year+"/"+month+"/"+day).orderByChild("start");
        query_Room.addChildEventListener(childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot afterChildSnapshot, String s) {
                MettingRoom newMeeting = afterChildSnapshot.getValue(MettingRoom.class);
                //略過 name 或 room 為空的不完整資料
                if ((newMeeting.name != null && newMeeting.room != null)) {
                    // The key and the day are not read from the child's fields, so they are set
                    // here. The key is what onChildChanged and onChildRemoved match on.
                    newMeeting.setKey(afterChildSnapshot.getKey());
                    newMeeting.setDate(year+"/"+month+"/"+day);

                    if (newMeeting!=null){
                        myArrayList.add(newMeeting);
                    }
                    //執行setDateChange
                    if(mettingAdapter!=null){
                        setDateChange();
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot afterChildSnapshot, String s) {
                // An exception anywhere in this handler ends it silently, leaving the list as it
                // stood at that point.
                try {

                    MettingRoom newMeeting = afterChildSnapshot.getValue(MettingRoom.class);
                    if ((newMeeting.name != null && newMeeting.room != null)) {
                        // Matches by database key. A changed meeting that is not in the list, such
                        // as one skipped on add for a missing name or room, is not added here.
                        for (int i = 0; i < myArrayList.size(); i++) {
                            if (myArrayList.get(i).key.equals(afterChildSnapshot.getKey())) {
                                newMeeting.setKey(afterChildSnapshot.getKey());
                                myArrayList.set(i, newMeeting);
                                setDateChange();
                            }
                        }
                    }
                }catch (Exception e){}
            }

            @Override
            public void onChildRemoved(DataSnapshot afterChildSnapshot) {
                try {

                    // Each match is removed and refreshes the view. Keys are unique among a node's
                    // children, so one removal per event is expected.
                    for (int i = 0; i < myArrayList.size(); i++) {
                        if (myArrayList.get(i).key.equals(afterChildSnapshot.getKey())) {
                            myArrayList.remove(i);
                            setDateChange();
                        }
                    }
                }catch (Exception e){}
            }

            @Override
            public void onChildMoved(DataSnapshot afterChildSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("onCancelled", "onCancelled");
            }
        });

        // A single-value read of the same query. The Firebase client delivers it after the initial
        // child-added events, so myArrayList already holds the day's meetings when the adapter is
        // rebuilt.
        query_Room.addListenerForSingleValueEvent(valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // getActivity() returns null once the fragment is detached, so a reply that
                    // arrives late does nothing.
                    if (getActivity() != null) {
                        // The adapter receives the date as year/month/day built from the fields
                        // set in onCalendarSelect, together with the activity's current_room.
                        mettingAdapter = new CompanyMettingAdapter(getActivity(), myArrayList, mYear + "/" + mMonth + "/" + mDay, ((MainActivity) getActivity()).current_room);
                        mRecyclerView.setAdapter(mettingAdapter);
                        // Keeps the room picked in the filter for the new day.
                        setDateChange();
                    }
                }catch (Exception e){}
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    //依目前選擇的會議室篩選資料並更新adapter
    public void setDateChange() {
        // Reads the room list from Hawk on every call; roomList is used only when state is not 0.
        ArrayList<RoomBean> roomList = Hawk.get("room");
        // A fresh copy is handed over, so the adapter never receives myArrayList itself.
        ArrayList<MettingRoom> tempArrayList = new ArrayList<>();
        if (state == 0) {
            for (MettingRoom item : myArrayList) {
                tempArrayList.add(item);
            }
            mettingAdapter.setDateChange("所有會議室", tempArrayList);
        } else {
            // An index beyond the stored rooms leaves the view unchanged; for example, state 4
            // with three rooms returns here.
            if (roomList.size() < state) return;
            for (MettingRoom item : myArrayList) {
                // Room names are compared exactly. item.room is non-null for every listed meeting,
                // because meetings with a null room are never added or set.
                if (item.room.equals(roomList.get(state-1).name)) {
                    tempArrayList.add(item);
                }
            }
            mettingAdapter.setDateChange(roomList.get(state-1).name, tempArrayList);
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

    public String getUid() {
        // Requires a signed-in user, because getCurrentUser() returns null otherwise.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. Only the child listener needs detaching, because the
        // single-value listener ends after its first reply.
        unbinder.unbind();
        // The next view's calendar selects its day again, which adds new listeners.
        if (query_Room!=null&&childEventListener!=null) {
            query_Room.removeEventListener(childEventListener);
        }
    }

    /**
     * Takes a room index (0 for all rooms) and reapplies the filter straight away to the list
     * already loaded, without making a new query.
     */
    public void setSelectChange(int i) {
        state = i;
        setDateChange();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Detaches the previous day's listeners before new ones are attached, so events for one
        // day never reach another day's list.
        if (query_Room!=null&&childEventListener!=null) {
            query_Room.removeEventListener(childEventListener);
        }
        if (query_Room!=null&&valueEventListener!=null) {
            query_Room.removeEventListener(valueEventListener);
        }
        mYear = "" + calendar.getYear();
        mMonth = String.format("%02d", calendar.getMonth());
        mDay = String.format("%02d", calendar.getDay());
        date.setText(mYear + " 年 " + mMonth + " 月 " + mDay + "日");
        // The same padded values are passed again: the listeners stamp each meeting's date from
        // these parameters, while the adapter takes the fields.
        setmAdapter("" + calendar.getYear(),
                String.format("%02d", calendar.getMonth()),
                String.format("%02d", calendar.getDay()));

    }

    @Override
    public void onYearChange(int year) {

    }
}
