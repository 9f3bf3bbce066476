/*
 * Lets the user pick a room, a date and a free time range, fill in a name, head count and
 * description, then hands everything to PostSelectUserActivity. Room names come from Hawk storage,
 * and each room starts with one free slot from 06:00 to 20:00 in calTimeDataArray. For the chosen
 * date it subscribes to MeetingRoom/year/month/day: a child listener collects bookings into
 * mettingRoomArrayList, and a single value listener (RoomValueEventListener) then cuts each
 * booking out of its room's free slots and loads the selected room's slots into the timeline
 * picker. Picking a new date resets both lists and subscribes again, and picking a new room
 * reloads the picker from the computed slots.
 */
package com.sollerio.bookroom.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Visibility;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.sollerio.bookroom.Module.HideUtil;
import com.sollerio.bookroom.Module.StaticMethodPack;
import com.sollerio.bookroom.Module.T;
import com.sollerio.bookroom.Module.UtilTool;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.models.CalTimeBean;
import com.sollerio.bookroom.models.MettingRoom;
import com.sollerio.bookroom.models.RoomBean;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.orhanobut.hawk.Hawk;

import de.ehsun.coloredtimebar.SimpleTime;
import de.ehsun.coloredtimebar.TimelinePickerView;
import de.ehsun.coloredtimebar.TimelineView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import kotlin.ranges.ClosedRange;

import org.angmarch.views.NiceSpinner;

/**
 * Most fields are package-private because RoomValueEventListener reads and writes them directly on
 * this activity.
 */
public class PostActivity extends AppCompatActivity {

    @BindView(R.id.ed_name)
    AutoCompleteTextView edName;
    @BindView(R.id.ed_number)
    EditText edNumber;
    @BindView(R.id.ed_date)
    TextView edDate;
    @BindView(R.id.ed_time)
    TextView edTime;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.nice_spinner)
    NiceSpinner niceSpinner;
    @BindView(R.id.container_layout)
    RelativeLayout containerLayout;

    /**
     * Not bound from the layout; RoomValueEventListener creates it at each tap point as the anchor
     * for the booking popup and removes the old one first.
     */
    ImageView pop_view;

    @BindView(R.id.timelinePicker)
    TimelinePickerView timelinePicker;

    @BindView(R.id.ed_description)
    AutoCompleteTextView edDescription;

    @BindView(R.id.timeline)
    TimelineView timeline;
    @BindView(R.id.ly_title)
    RelativeLayout lyTitle;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.tv_select_room)
    TextView tvSelectRoom;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_description)
    TextView tvDescription;

    DatabaseReference mDatabase;

    /**
     * The date string this produces is later split on "/" into year, month and day, which become
     * the database path segments.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Index shared by room_array and calTimeDataArray, which are parallel arrays in the same room
     * order.
     */
    int room_postion = 0;
    long start_millseconds = 0;
    /**
     * Filled in onCreate from the stored room list; its order fixes the index of every room.
     */
    String[] room_array = {};
    /**
     * Start and end of the selected range as zero-padded "HH:mm"; date uses the sf format.
     */
    String startTime = "";
    String endTime = "";
    String date = "";

    /**
     * Pixel width per timeline step, set in onCreate; RoomValueEventListener divides a tap's X
     * offset by it to find the tapped position.
     */
    int width;
    /**
     * Bookings of the current date, appended by the child listener and read once the value
     * listener fires.
     */
    ArrayList<MettingRoom> mettingRoomArrayList = new ArrayList<>();
    /**
     * Free slots per room, one list for each entry in room_array; calAvableTime splits them as
     * bookings arrive.
     */
    ArrayList<ArrayList<CalTimeBean>> calTimeDataArray = new ArrayList<>();

    /**
     * Holds the coordinates of the last touch-up on the timeline picker, so the click handler
     * knows where the tap landed.
     */
    float[] lastTouchDownXY = new float[2];

    /** The shown date's bookings query and its child listener, replaced when another date is picked. */
    private Query dayQuery;
    private ChildEventListener dayListener;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be bound and room_array, mDatabase filled before initData, which seeds one
        // slot list per room and starts the database query.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        ButterKnife.bind(this);
        setupWindowAnimations();

        ArrayList<RoomBean> rooms = Hawk.get("room");
        room_array = new String[rooms.size()];
        for (int i = 0; i < rooms.size(); i++) {
            room_array[i] = rooms.get(i).name;
        }
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // Refresh and load-more are off, so the layout only gives the overscroll bounce.
        refresh.setEnableLoadmore(false);
        refresh.setEnableRefresh(false);
        refresh.setEnableOverScroll(true);

        initData();
        initEvent();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width minus five 10dp gaps, split into 54 equal steps in whole pixels.
        width = (dm.widthPixels - UtilTool.dp2px(this, 10.0F) * 5) / 54;

        HideUtil.init(this);

    }

    /**
     * Today is the default date, replaced by the "select_date" extra when it is present and not
     * empty.
     */
    private void initData() {

        date = sf.format(new Date());

        String room = getIntent().getStringExtra("select_room");

        String date_bundle = getIntent().getStringExtra("select_date");

        if (date_bundle != null && !date_bundle.equals("")) {
            date = date_bundle;
        }

        edDate.setText(date);

        // Every room starts fully free from 06:00 to 20:00 until its bookings are subtracted.
        for (int i = 0; i < room_array.length; i++) {
            ArrayList<CalTimeBean> calTime = new ArrayList<>();
            calTime.add(new CalTimeBean("06:00", "20:00"));
            calTimeDataArray.add(calTime);
        }

        String[] date_filed = date.split("/");

        getDateUseTime(date_filed[0], date_filed[1], date_filed[2]);

        // If several names match, the last match wins; with no match the first room stays
        // selected.
        if (room != null) {
            for (int i = 0; i < room_array.length; i++) {
                if (room_array[i].equals(room)) {
                    room_postion = i;
                }
            }
        }

        List<String> dataset = new LinkedList<>(Arrays.asList(room_array));
        niceSpinner.attachDataSource(dataset);
        niceSpinner.setBackgroundResource(R.drawable.bg_edittext_normal);
        // The spinner listener is only registered later in initEvent, so this selection triggers
        // no slot reload; the value listener loads the picker instead.
        niceSpinner.setSelectedIndex(room_postion);
    }

    private void initEvent() {

        // Formats each end of the new range as "HH:mm", for example hour 9 and minute 5 give
        // "09:05"; returning null satisfies the Kotlin function type the picker takes.
        timelinePicker.setOnSelectedTimeRangeChangedListener((startTime, endTime) -> {
            PostActivity.this.startTime = String.format("%02d", startTime.getHour())
                    + ":" + String.format("%02d", startTime.getMinute());
            PostActivity.this.endTime = String.format("%02d", endTime.getHour())
                    + ":" + String.format("%02d", endTime.getMinute());
            edTime.setText(PostActivity.this.startTime + " - " + PostActivity.this.endTime);
            return null;
        });

        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reloads the picker with this room's free slots, reads back the range the picker
                // now selects, and switches to the full-booking timeline when no slot is left.
                room_postion = i;

                timelinePicker.setAvailableTimeRange(changeTimeFormat(calTimeDataArray.get(room_postion)));

                startTime = String.format("%02d", timelinePicker.getSelectedTimeRange().getStart().getHour())
                        + ":" + String.format("%02d", timelinePicker.getSelectedTimeRange().getStart().getMinute());
                endTime = String.format("%02d", timelinePicker.getSelectedTimeRange().getEndInclusive().getHour())
                        + ":" + String.format("%02d", timelinePicker.getSelectedTimeRange().getEndInclusive().getMinute());
                edTime.setText(startTime + " - " + endTime);
                setTimeLineVisable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edDate.setOnClickListener(

                v -> {

                    int minute = Calendar.getInstance().get(Calendar.MINUTE);

                    // Date-only dialog limited to the coming ten years; the chosen milliseconds go
                    // to getDataBaseRoom.
                    TimePickerDialog mPickerDialog = new TimePickerDialog.Builder()
                            .setCallBack((timePickerView, millseconds) -> {
                                getDataBaseRoom(millseconds);
                            })
                            .setCancelStringId("取消")
                            .setSureStringId("確定")
                            .setTitleStringId("選擇開始時間")
                            .setYearText("年")
                            .setMonthText("月")
                            .setDayText("日")
                            .setCyclic(false)
                            .setMinMillseconds(System.currentTimeMillis())
                            .setMaxMillseconds(System.currentTimeMillis() + ((long) 10 * 365 * 1000 * 60 * 60 * 24))
                            .setCurrentMillseconds(System.currentTimeMillis())
                            .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                            .setType(Type.YEAR_MONTH_DAY)
                            .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                            .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                            .setWheelItemTextSize(12)
                            .build();

                    mPickerDialog.show(getSupportFragmentManager(), "year_month_day");

                });

        button.setOnClickListener(v -> {

            // Every field must be filled and the network reachable before moving on; otherwise a
            // toast is shown and the screen stays.
            if (validateForm()) {
                if (StaticMethodPack.isNetworkConnecting(this)) {
                    transitionToActivity(PostSelectUserActivity.class);
                } else {
                    T.show(this, "請檢查您的網路狀態", Toast.LENGTH_SHORT);
                }

            } else {
                T.show(this, "尚有欄位未填寫", Toast.LENGTH_SHORT);
            }

        });

    }

    /**
     * Passes the form values as string extras; the room is sent by name, looked up through
     * room_postion.
     */
    private void transitionToActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("room", room_array[room_postion]);
        intent.putExtra("name", edName.getText().toString());
        intent.putExtra("date", date);
        intent.putExtra("start", startTime);
        intent.putExtra("end", endTime);
        intent.putExtra("count", edNumber.getText().toString());
        intent.putExtra("description", edDescription.getText().toString());
        startActivity(intent);
    }

    /**
     * The previous date's listener is removed first so that its bookings are not appended to the
     * new date's list.
     */
    private void getDateUseTime(String year, String month, String day) {
        if (dayQuery != null) {
            dayQuery.removeEventListener(dayListener);
        }
        // Callers must already have reset mettingRoomArrayList and calTimeDataArray;
        // getDataBaseRoom does this, and initData relies on their empty starting state.
        dayQuery = mDatabase.child("MeetingRoom/" + year + "/" + month + "/" + day);
        dayListener = dayQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Children that fail to convert or convert to null are skipped without notice.
                try {
                    MettingRoom mettingRoom = dataSnapshot.getValue(MettingRoom.class);
                    if (mettingRoom != null) {
                        mettingRoomArrayList.add(mettingRoom);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Firebase delivers this value event after the initial child events for the same location,
        // so the listener sees the full booking list.
        dayQuery.addListenerForSingleValueEvent(new RoomValueEventListener(this));
    }

    /**
     * Parses the booking's times as "HH:mm", finds its room by name (an unknown room changes
     * nothing) and splits the first free slot that fully contains the booking. Example: slot
     * 06:00–20:00 with booking 09:00–10:00 becomes 06:00–09:00 and 10:00–20:00. A booking touching
     * a slot edge leaves a zero-length slot such as 06:00–06:00, which setTimeLineVisable counts
     * as empty. A booking spanning two slots matches none and is not subtracted. A bad time string
     * throws ParseException to the caller.
     */
    final void calAvableTime(MettingRoom mettingRoom) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        Date st_time = sdf.parse(mettingRoom.start);
        Date et_time = sdf.parse(mettingRoom.end);

        ArrayList<CalTimeBean> search_time_array = null;

        for (int k = 0; k < room_array.length; k++) {
            if (mettingRoom.room.equals(room_array[k])) {
                search_time_array = calTimeDataArray.get(k);
            }
        }

        if (search_time_array != null) {

            for (int i = 0; i < search_time_array.size(); i++) {

                Date st = sdf.parse(search_time_array.get(i).startTime);
                Date et = sdf.parse(search_time_array.get(i).endTime);

                // Split the free slot that contains the booking into the parts before and after it
                if (st_time.getTime() >= st.getTime() && et_time.getTime() <= et.getTime()) {
                    // New parts are appended at the end, so index i still points at the original
                    // slot until it is removed; the list is not kept in time order.
                    search_time_array.add(new CalTimeBean(search_time_array.get(i).startTime, mettingRoom.start));
                    search_time_array.add(new CalTimeBean(mettingRoom.end, search_time_array.get(i).endTime));
                    search_time_array.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Turns each slot into the "start - end" text the picker takes, such as "06:00 - 09:00".
     */
    final List<String> changeTimeFormat(ArrayList<CalTimeBean> calTimeBeans) {
        List<String> arrayList = new LinkedList<>();

        for (CalTimeBean time : calTimeBeans) {
            arrayList.add(time.startTime + " - " + time.endTime);
        }

        return arrayList;
    }

    private void setupWindowAnimations() {
        // Slide from the left edge for 300 ms, used both when leaving and when coming back to this
        // screen.
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.LEFT);
        slide.setDuration(300);
        getWindow().setReenterTransition(slide);
        getWindow().setExitTransition(slide);
    }

    private Visibility buildEnterTransition() {
        Fade enterTransition = new Fade();
        enterTransition.setDuration(200);
        return enterTransition;
    }

    private Visibility buildReturnTransition() {
        Slide returnTransition = new Slide();
        returnTransition.setDuration(300);
        return returnTransition;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the date's child listener so Firebase stops adding bookings to this finished
        // activity.
        dayQuery.removeEventListener(dayListener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Sets a slide return transition and lets it run before the activity closes.
        Visibility returnTransition = buildReturnTransition();
        getWindow().setReturnTransition(returnTransition);
        finishAfterTransition();
    }

    /**
     * Formats epoch milliseconds with the same pattern as date.
     */
    public String getDateToString(long time) {
        return sf.format(new Date(time));
    }

    final void  setTimeLineVisable() {

        timelinePicker.getSelectedTimeRange();
        // A range counts as empty when its start and end print the same.
        List<ClosedRange<SimpleTime>> availableRanges = timelinePicker.getAvailableRanges();

        // Count the empty ranges; if every range is empty the room is fully booked
        int emptyRanges = 0;
        for (ClosedRange<SimpleTime> r : availableRanges) {
            if (r.getStart().toString().equals(r.getEndInclusive().toString())) {
                emptyRanges++;
            }
        }

        // When every range is empty, and also when there are no ranges at all, the room is treated
        // as fully booked: the read-only timeline shows and the time text is cleared, which makes
        // validateForm fail.
        if (emptyRanges == timelinePicker.getAvailableRanges().size()) {
            timeline.setVisibility(View.VISIBLE);
            timelinePicker.setVisibility(View.INVISIBLE);
            edTime.setText("");
        } else {
            timeline.setVisibility(View.INVISIBLE);
            timelinePicker.setVisibility(View.VISIBLE);
        }

        timelinePicker.invalidate();
    }

    /**
     * Checks all three fields without stopping early, so every empty field gets its error mark and
     * filled fields have theirs cleared.
     */
    private boolean validateForm() {
        boolean valid = true;

        String name = edName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            edName.setError("請輸入");
            valid = false;
        } else {
            edName.setError(null);
        }

        String count = edNumber.getText().toString();
        if (TextUtils.isEmpty(count)) {
            edNumber.setError("請輸入");
            valid = false;
        } else {
            edNumber.setError(null);
        }

        String time = edTime.getText().toString();
        if (TextUtils.isEmpty(time)) {
            edTime.setError("請選擇時間");
            valid = false;
        } else {
            edTime.setError(null);
        }

        return valid;

    }

    private void getDataBaseRoom(long millseconds) {
        // New lists replace the old ones; RoomValueEventListener reads these fields through the
        // activity when it fires, so it sees the new lists.
        mettingRoomArrayList = new ArrayList<>();
        calTimeDataArray = new ArrayList<>();

        for (int i = 0; i < room_array.length; i++) {
            ArrayList<CalTimeBean> calTime = new ArrayList<>();
            calTime.add(new CalTimeBean("06:00", "20:00"));
            calTimeDataArray.add(calTime);
        }

        start_millseconds = millseconds;

        // The picked day's milliseconds become the date string that builds the query path.
        date = getDateToString(start_millseconds);

        edDate.setText(date);

        String[] date_filed = date.split("/");

        getDateUseTime(date_filed[0], date_filed[1], date_filed[2]);
    }

}
