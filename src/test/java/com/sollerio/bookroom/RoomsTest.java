/*
 * Robolectric tests of the rooms page (fragment 1), the room info screen and the booking form's
 * time picker. Meetings are stored with meeting(). A bar's free ranges are read from its private
 * ranges field by reflection and normalised by ranges(). Booked runs are found by drawing the bar
 * onto a bitmap, which needs native graphics mode, and scanning one pixel row for grey. Those runs
 * are then tapped with synthesized touches, and the texts of the bubble dialog that opens are
 * compared. The fixed screen qualifiers keep the bar widths, and so the pixel positions, the same
 * on every run.
 */
package com.sollerio.bookroom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.sollerio.bookroom.Activity.MainActivity;
import com.sollerio.bookroom.Activity.PostActivity;
import com.sollerio.bookroom.Activity.RoomInfoActivity;
import com.sollerio.bookroom.fragment.RoomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;

import de.ehsun.coloredtimebar.SimpleTime;
import de.ehsun.coloredtimebar.TimelinePickerView;
import de.ehsun.coloredtimebar.TimelineView;
import kotlin.ranges.ClosedRange;

import static com.sollerio.bookroom.TestSupport.follow;
import static com.sollerio.bookroom.TestSupport.openMain;
import static com.sollerio.bookroom.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Rooms today and room info; the free-time splitting and quarter-hour slots of both bars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomsTest {
    static final String WANG = "wang@bookroom.test";

    static String today() {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    /** Stores a meeting booked by 王大明. */
    static void meeting(String day, String key, String room, String start, String end, String name) {
        Map<String, Object> m = new HashMap<>();
        // Keys and values alternate in this array, so the loop below steps by 2.
        String[] fields = {"name", name, "room", room, "start", start, "end", end, "user", "王大明", "uid", "u1"};
        for (int i = 0; i < fields.length; i += 2) m.put(fields[i], fields[i + 1]);
        // status is stored as the integer 0, not as a string.
        m.put("status", 0);
        FirebaseDatabase.getInstance().getReference().child("MeetingRoom/" + day + "/" + key).setValue(m);
    }

    /** A bar's free ranges as sorted "HH:mm-HH:mm" (their order in the list is not kept by time). */
    static String ranges(List<? extends ClosedRange<SimpleTime>> ranges) {
        TreeSet<String> set = new TreeSet<>();
        // The TreeSet sorts the "start-end" strings and drops duplicates. The expected strings
        // show zero-padded HH:mm, which sorts the same as time order.
        for (ClosedRange<SimpleTime> r : ranges) set.add(r.getStart() + "-" + r.getEndInclusive());
        return set.toString();
    }

    /** All texts under a view, each followed by "|". */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // The loop condition checks for ViewGroup, so a leaf that is not a TextView adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first match, which may be v itself, or null when
        // nothing under v matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Lays the list out tall enough for every row and returns the row at position. */
    static View row(RecyclerView list, int position) {
        // The width stays as laid out, and the height may grow up to 5000 pixels, so every
        // expanded row gets a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getWidth(), 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView rooms(MainActivity main) {
        return main.fragments.get(1).getView().findViewById(R.id.recyclerView);
    }

    /** A private field of a stand-in view (the rooms page bar's ranges, a timeline marker). */
    static Object field(Object view, String name) throws Exception {
        Field f = view.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    @SuppressWarnings("unchecked")
    static String bar(RecyclerView list, int position) throws Exception {
        TimelineView bar = row(list, position).findViewById(R.id.timelineView);
        return ranges((List<ClosedRange<SimpleTime>>) field(bar, "ranges"));
    }

    static int marker(View row) throws Exception {
        // getCreatedFromResId gives the drawable resource the marker was loaded from, so it tells
        // which marker the row shows.
        return shadowOf((Drawable) field(row.findViewById(R.id.time_marker), "marker")).getCreatedFromResId();
    }

    /** A tap (DOWN, UP) at x; returns the texts of the bubble it opened, or null. */
    static String tap(View view, float x) {
        // A bubble is detected by the count of shown dialogs growing. If the count is unchanged,
        // the tap opened nothing.
        int before = ShadowDialog.getShownDialogs().size();
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same x, 50 ms apart and 5 pixels from the top, form a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        settle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.size() == before ? null : texts(shown.get(shown.size() - 1).getWindow().getDecorView());
    }

    static String title(String bubble) {
        // Keeps the text before the first "|", which is the bubble's first line, the meeting name.
        return bubble == null ? null : bubble.substring(0, bubble.indexOf('|'));
    }

    static PostActivity openForm(MainActivity main) {
        main.findViewById(R.id.fab_new_post).performClick();
        return follow(main, PostActivity.class).get();
    }

    /** Picks the spinner entry at index from the list it opens. */
    static void chooseRoom(Activity post, int index) {
        post.findViewById(R.id.nice_spinner).performClick();
        // The spinner opens a dialog, and its ListView is found under the dialog's decor view.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, index, index);
        settle();
    }

    @Test
    public void roomsPageShowsFreeTimeAndExpandsMeetingsInStartOrderWithMarkers() throws Exception {
        // The clock is moved two hours towards noon, on the same day, so that a meeting can have ended,
        // be under way and be to come at any time of day.
        TimeZone zone = TimeZone.getDefault();
        // Two-digit hours compare correctly as strings. Before noon the zone moves 2 hours ahead,
        // otherwise 2 hours back, so 09 reads 11 and 15 reads 13.
        long shift = new SimpleDateFormat("HH").format(new Date()).compareTo("12") < 0 ? 7200000 : -7200000;
        TimeZone.setDefault(new SimpleTimeZone((int) (zone.getOffset(System.currentTimeMillis()) + shift), "shifted"));
        try {
            markers();
        } finally {
            // The default zone is restored even when an assertion fails, so other tests never see
            // the shifted clock.
            TimeZone.setDefault(zone);
        }
    }

    private void markers() throws Exception {
        // With the shift, local time is always between 02:00 and 21:59. So 00:00-00:01 has ended,
        // 00:01-23:58 is under way and 23:58-23:59 is still to come.
        meeting(today(), "-LX1", "視訊會議室", "23:58", "23:59", "稍後");
        meeting(today(), "-LX2", "視訊會議室", "00:01", "23:58", "進行中");
        meeting(today(), "-LX3", "視訊會議室", "00:00", "00:01", "已結束");
        RecyclerView list = rooms(openMain(WANG).get());

        // Collapsed, the page has one row for each of the three rooms.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("大會議室|", texts(row(list, 0)));
        // Open time runs from 06:00 to 20:00. The big room's 08:00-09:00 and 13:30-15:00 bookings
        // cut it into three ranges.
        assertEquals("[06:00-08:00, 09:00-13:30, 15:00-20:00]", bar(list, 0));
        assertEquals("小會議室|", texts(row(list, 1)));
        // The small room's 18:30-20:00 booking ends at the close, which leaves the zero-length
        // range 20:00-20:00.
        assertEquals("[06:00-10:00, 11:30-18:30, 20:00-20:00]", bar(list, 1));
        assertEquals("[06:00-16:00, 17:00-20:00]", bar(list, 2));

        // Clicking a room row inserts that room's meetings below it, in start order.
        row(list, 0).performClick();
        assertEquals("08:00 - 09:00 , 王大明|研發週會|", texts(row(list, 1)));
        assertEquals("13:30 - 15:00 , 李小華|產品規劃|", texts(row(list, 2)));
        // The big room's two meetings now sit at positions 1 and 2, which pushes the small room to
        // 3 and the third room to 4.
        row(list, 4).performClick();
        assertEquals("視訊會議室|", texts(row(list, 4)));
        assertEquals("00:00 - 00:01 , 王大明|已結束|", texts(row(list, 5)));
        assertEquals("00:01 - 23:58 , 王大明|進行中|", texts(row(list, 6)));
        assertEquals("16:00 - 17:00 , 張雅婷|海外視訊|", texts(row(list, 7)));
        assertEquals("23:58 - 23:59 , 王大明|稍後|", texts(row(list, 8)));
        // The ended meeting uses ic_marker, the running one ic_marker_active and the coming one
        // ic_marker_inactive.
        assertEquals(R.drawable.ic_marker, marker(row(list, 5)));
        assertEquals(R.drawable.ic_marker_active, marker(row(list, 6)));
        assertEquals(R.drawable.ic_marker_inactive, marker(row(list, 8)));

        // Collapsing the first room leaves the other room open, which gives 3 rooms plus its 4
        // meetings, 7 rows.
        row(list, 0).performClick();
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("小會議室|", texts(row(list, 1)));
    }

    /** The grey (booked) runs that the bar draws, as {first x, last x}, read off the view drawn on a bitmap. */
    static List<int[]> drawnBookings(View bar) {
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the bar onto the bitmap, so the booked runs are read from what the bar
        // actually draws.
        bar.draw(new Canvas(bitmap));
        List<int[]> runs = new ArrayList<>();
        // One scan line a quarter of the way down is enough, since a booking fills the bar's
        // height at that x.
        for (int x = 0, y = bar.getHeight() / 4; x < bar.getWidth(); x++) {
            if (bitmap.getPixel(x, y) != 0xFFBDBDBD) continue;
            // A new run starts unless the last run ended at the pixel just before this one.
            if (runs.isEmpty() || runs.get(runs.size() - 1)[1] != x - 1) runs.add(new int[]{x, x});
            runs.get(runs.size() - 1)[1] = x;
        }
        return runs;
    }

    /** Taps each drawn booking near both ends and the drawn free time just beside it; returns what each run showed. */
    static List<String> tapDrawnBookings(View bar) {
        List<String> shown = new ArrayList<>();
        for (int[] run : drawnBookings(bar)) {
            // Each run is tapped one pixel inside both ends, which must show the same bubble.
            // Three pixels outside either end must show none.
            String title = title(tap(bar, run[0] + 1));
            assertEquals(title, title(tap(bar, run[1] - 1)));
            assertNull(tap(bar, run[0] - 3));
            assertNull(tap(bar, run[1] + 3));
            shown.add(title);
        }
        return shown;
    }

    @Test
    public void tapOnADrawnBookingShowsItsBubbleAndDrawnFreeTimeNone() throws Exception {
        MainActivity main = openMain(WANG).get();
        RecyclerView list = rooms(main);
        View big = row(list, 0).findViewById(R.id.timelineView);
        // The first drawn run of the big room is the 08:00 meeting. Its bubble lists the name,
        // today's date and time, the room and the booker.
        assertEquals("會議名稱 : 研發週會|時間 : " + today() + " \n 08:00 - 09:00|地點 : 大會議室|預訂人 : 王大明|",
                tap(big, drawnBookings(big).get(0)[0] + 1));
        assertEquals(Arrays.asList("會議名稱 : 研發週會", "會議名稱 : 產品規劃"), tapDrawnBookings(big));
    }

    @Test
    public void newViewShowsTheRoomsOnceAndMeetingsAddedLaterOrWithoutStartAppear() throws Exception {
        // A null start checks that a meeting without a start time still gets listed.
        meeting(today(), "-LX4", "視訊會議室", null, "09:00", "無開始");
        MainActivity main = openMain(WANG).get();
        RoomFragment page = (RoomFragment) main.fragments.get(1);
        // After the view is rebuilt, both the adapter and roomArrayList must still hold 3 rooms,
        // not a doubled set.
        RecordsTest.newView(main, page);
        RecyclerView list = rooms(main);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, page.roomArrayList.size());

        row(list, 0).performClick();
        // This is written while the big room is open. The 11:00 start places it at position 2,
        // between 08:00 and 13:30, and as the second drawn run.
        meeting(today(), "-LX5", "大會議室", "11:00", "12:00", "新會議");
        settle();
        assertEquals("11:00 - 12:00 , 王大明|新會議|", texts(row(list, 2)));
        View big = row(list, 0).findViewById(R.id.timelineView);
        assertEquals("會議名稱 : 新會議", title(tap(big, drawnBookings(big).get(1)[0] + 1)));
        row(list, 0).performClick();
        row(list, 2).performClick();
        // With only the third room open, there are 3 rooms plus its 2 meetings. The one without a
        // start is at position 4.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("無開始|", texts(row(list, 4).findViewById(R.id.text_timeline_title)));
    }

    @Test
    public void roomPhotoOpensRoomInfo() throws Exception {
        // The status and active values are shown raw on the info screen, as 2 and 0.
        FirebaseDatabase.getInstance().getReference().child("Room/r2/status").setValue(2);
        FirebaseDatabase.getInstance().getReference().child("Room/r2/active").setValue(0);
        MainActivity main = openMain(WANG).get();
        row(rooms(main), 1).findViewById(R.id.avatar).performClick();
        RoomInfoActivity info = follow(main, RoomInfoActivity.class).get();
        assertEquals("小會議室|小會議室|分機 : 101|容納人數 : 6|狀態 : 2|啟用 : 0|", texts(info.getWindow().getDecorView()));
    }

    @Test
    public void bookingsSplitFreeTimeAlikeOnBothBarsAndPickerTapsFindQuarterHourSlots() throws Exception {
        meeting(today(), "-LM100", "小會議室", "06:00", "07:00", "晨會");
        MainActivity main = openMain(WANG).get();
        // The 06:00-07:00 booking starts at the opening time, which leaves a zero-length
        // 06:00-06:00 range.
        String small = "[06:00-06:00, 07:00-10:00, 11:30-18:30, 20:00-20:00]";
        assertEquals(small, bar(rooms(main), 1));

        PostActivity post = openForm(main);
        // Spinner index 1 is the small room here, and the picker then shows the same free ranges
        // as its bar.
        chooseRoom(post, 1);
        TimelinePickerView picker = post.findViewById(R.id.timelinePicker);
        assertEquals(small, ranges(picker.getAvailableRanges()));
        // The time field takes 07:00 - 10:00, the first free range of non-zero length, rather than
        // 06:00-06:00.
        assertEquals("07:00 - 10:00", ((TextView) post.findViewById(R.id.ed_time)).getText().toString());
        assertEquals("會議名稱 : 晨會|時間 : " + today() + " \n 06:00 - 07:00|地點 : 小會議室|預訂人 : 王大明|",
                tap(picker, drawnBookings(picker).get(0)[0] + 1));
        assertEquals("[會議名稱 : 晨會, 會議名稱 : 客戶簡報準備, 會議名稱 : 程式審查]", tapDrawnBookings(picker).toString());
    }
}
