/*
 * Robolectric tests of three MainActivity pages: the records page (fragment 0), the notification
 * list (fragment 2) and the week page (fragment 3). The helpers act as a user would. pickDay pages
 * the calendar with its arrows and taps a day cell, and filter picks an entry from the room
 * dialog. list forces a full layout so that every view holder exists, and rows flattens what each
 * row shows into one string for list comparisons. Meetings are written under
 * MeetingRoom/yyyy/MM/dd/key, and the pages are expected to follow those writes. newView detaches
 * and reattaches a page, which checks that a recreated view neither doubles nor loses rows.
 */
package com.sollerio.bookroom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.haibin.calendarview.CalendarView;
import com.sollerio.bookroom.Activity.MainActivity;
import com.sollerio.bookroom.Activity.MettingInfoActivity;
import com.sollerio.bookroom.adapter.GroupAdapter.GroupRecyclerAdapter;
import com.sollerio.bookroom.fragment.AllListFragment;
import com.sollerio.bookroom.fragment.RemindFragment;
import com.sollerio.bookroom.models.MettingRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sollerio.bookroom.TestSupport.*;
import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Booking records, the notification centre and this week. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    static String day(Calendar c) {
        // The yyyy/MM/dd form is the one used in the database paths and in the dateKey extra, so
        // the same string serves for both.
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    /** Moves the calendar to the month with its arrows and taps the day, as a user does. */
    static void pickDay(MainActivity main, int y, int m, int d) {
        CalendarView cv = ((AllListFragment) main.fragments.get(0)).mCalendarView;
        // year * 12 + month turns a month into a single count. Going from month 11 of one year to
        // month 2 of the next gives diff 3, and going the other way gives -3.
        int diff = y * 12 + m - (cv.getCurYear() * 12 + cv.getCurMonth());
        ViewGroup header = (ViewGroup) cv.getChildAt(0), grid = (ViewGroup) cv.getChildAt(1);
        // Header child 2 is tapped to move forward and child 0 to move back, once for each month
        // of difference.
        for (int i = 0; i < Math.abs(diff); i++) header.getChildAt(diff > 0 ? 2 : 0).performClick();
        // Grid row 0 is skipped. A cell is clicked when its tag equals the Integer day, so
        // untagged cells (null tag) never match.
        for (int r = 1; r < grid.getChildCount(); r++) {
            for (int c = 0; c < 7; c++) {
                View cell = ((ViewGroup) grid.getChildAt(r)).getChildAt(c);
                if (Integer.valueOf(d).equals(cell.getTag())) cell.performClick();
            }
        }
        settle();
    }

    static RecyclerView list(Fragment f) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // With an exact 1080 by 8000 size, the RecyclerView binds every row. Otherwise
        // findViewHolderForAdapterPosition returns null for rows that are off screen.
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        list.measure(w, View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** Destroys the page's view and makes a new one, as its pager does for a page out of reach. */
    static void newView(MainActivity main, Fragment page) {
        FragmentManager fm = main.getSupportFragmentManager();
        // commitNow runs the detach and then the attach at once and in that order. The page's view
        // is destroyed and rebuilt while the fragment itself stays the same.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        settle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Each row as shown: a title row's text, else [day title] start name [刪除 when the button shows]. */
    static List<String> rows(Fragment f) {
        RecyclerView list = list(f);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = list.findViewHolderForAdapterPosition(i).itemView;
            // Title rows are bare TextViews and contribute only their text. Meeting rows are
            // layouts that hold a start time, a title and a delete button.
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
                continue;
            }
            String s = text(v, R.id.tv_start_time) + " " + text(v, R.id.tv_title);
            // On a grouped adapter (the week page), each row is prefixed with its group title, so
            // a row reads "day start name".
            if (list.getAdapter() instanceof GroupRecyclerAdapter) {
                s = ((GroupRecyclerAdapter<?, ?>) list.getAdapter()).getGroupTitle(i) + " " + s;
            }
            out.add(v.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE ? s + " 刪除" : s);
        }
        return out;
    }

    /** Opens the room filter of the records page and picks entry n; returns the entries offered. */
    static List<Object> filter(MainActivity main, int n) {
        main.findViewById(R.id.ic_filter).performClick();
        settle();
        // The cast assumes the filter's AlertDialog is the latest dialog shown.
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) entries.add(lv.getAdapter().getItem(i));
        // Passes n as both the position and the id. The view argument is null because the click
        // handler is not expected to use it.
        lv.performItemClick(null, n, n);
        settle();
        return entries;
    }

    @Test
    public void pickedDayListsItsMeetingsAndRowOpensDetails() {
        MainActivity main = openMain("wang@bookroom.test").get();
        pickDay(main, 2026, 12, 10);
        Fragment records = main.fragments.get(0);
        assertEquals("2026 年 12 月 10日", ((TextView) records.getView().findViewById(R.id.date)).getText().toString());
        // The title row comes first, followed by the day's meetings in start order. The delete
        // button shows on only the first of the two meetings.
        assertEquals(Arrays.asList("所有會議室", "09:00 預算會議 刪除", "14:00 客戶電話會議"), rows(records));

        // Position 2 is the day's second meeting. Its day and key must reach the details screen as
        // the dateKey and key extras.
        list(records).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ly_main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MettingInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2026/12/10", next.getStringExtra("dateKey"));
        assertEquals("-LM002", next.getStringExtra("key"));
    }

    @Test
    public void roomFilterEntryZeroIsAllRoomsAndEntryNIsRoomNMinusOne() {
        MainActivity main = openMain("lee@bookroom.test").get();
        Fragment records = main.fragments.get(0);
        // Entry 0 is all rooms and each later entry is one room, so entry 2 is the second room.
        // That room becomes current_room and replaces the all-rooms title.
        assertEquals(Arrays.asList("所有會議室", "大會議室", "小會議室", "視訊會議室"), filter(main, 2));
        assertEquals(Arrays.asList("小會議室", "10:00 客戶簡報準備", "18:30 程式審查 刪除"), rows(records));
        assertEquals("小會議室", main.current_room);
        filter(main, 0);
        assertEquals(Arrays.asList("所有會議室", "08:00 研發週會", "10:00 客戶簡報準備", "13:30 產品規劃 刪除",
                "16:00 海外視訊", "18:30 程式審查 刪除"), rows(records));
        // The room chosen here stays in force after the day changes, so only that room's meeting
        // is listed for the picked day.
        filter(main, 1);
        pickDay(main, 2026, 12, 10);
        assertEquals(Arrays.asList("大會議室", "09:00 預算會議"), rows(records));
    }

    @Test
    public void listTitleForEmptyDayRoomAndOffline() {
        MainActivity main = openMain("wang@bookroom.test").get();
        AllListFragment records = (AllListFragment) main.fragments.get(0);
        // onCalendarSelect is called directly, without paging the calendar, to reach a day with no
        // meetings.
        records.onCalendarSelect(new com.haibin.calendarview.Calendar(2000, 1, 3), true);
        settle();
        assertEquals(Collections.singletonList("本日無任何會議資料"), rows(records));
        // Once a room is filtered, an empty day shows only the room title and no message row.
        filter(main, 1);
        assertEquals(Collections.singletonList("大會議室"), rows(records));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page treat the device as offline, so the title row
        // becomes the connection message.
        shadowOf(cm).setActiveNetworkInfo(null);
        pickDay(main, 2026, 12, 10);
        assertEquals("請檢查您的連線狀態", rows(records).get(0));
    }

    @Test
    public void bookerDeletesOwnMeetingAfterConfirming() {
        MainActivity main = openMain("wang@bookroom.test").get();
        Fragment records = main.fragments.get(0);
        String today = day(Calendar.getInstance());
        assertEquals(Arrays.asList("所有會議室", "08:00 研發週會 刪除", "10:00 客戶簡報準備", "13:30 產品規劃",
                "16:00 海外視訊", "18:30 程式審查"), rows(records));

        // Position 1 is today's first meeting, the only row whose delete button shows for this
        // user.
        list(records).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete).performClick();
        settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The confirm dialog's buttons are found by walking its decor view, and the one whose text
        // is 確定 is clicked.
        for (Button b : buttons((ViewGroup) confirm.getWindow().getDecorView())) {
            if (b.getText().toString().equals("確定")) b.performClick();
        }
        settle(2);
        assertFalse(confirm.isShowing());
        // Only the confirmed meeting's node is gone. Its sibling booked for the same day must
        // remain.
        assertNull(read("MeetingRoom/" + today + "/-LM101", MettingRoom.class));
        assertNotNull(read("MeetingRoom/" + today + "/-LM102", MettingRoom.class));
        assertEquals(Arrays.asList("所有會議室", "10:00 客戶簡報準備", "13:30 產品規劃", "16:00 海外視訊",
                "18:30 程式審查"), rows(records));
    }

    /**
     * Depth-first search that collects every Button under the group, including Buttons inside
     * nested groups.
     */
    static List<Button> buttons(ViewGroup g) {
        List<Button> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof Button) out.add((Button) v);
            else if (v instanceof ViewGroup) out.addAll(buttons((ViewGroup) v));
        }
        return out;
    }

    @Test
    public void notificationsNewestFirstTapOpensMeetingOrSaysDeleted() throws Exception {
        ActivityController<MainActivity> controller = openMain("wang@bookroom.test");
        MainActivity main = controller.get();
        RecyclerView list = list(main.fragments.get(2));
        assertEquals(3, list.getAdapter().getItemCount());
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) rows[i] = list.findViewHolderForAdapterPosition(i).itemView;
        // -LN003 is the newest key: it must be on top, then -LN002, then -LN001
        assertTrue(text(rows[2], R.id.tv_name).contains("已取消的會議"));
        assertTrue(text(rows[1], R.id.tv_name).contains("產品規劃"));
        // A smaller getTop means higher on screen. The last adapter position is drawn on top, so
        // the list is laid out in reverse.
        assertTrue(rows[2].getTop() < rows[1].getTop() && rows[1].getTop() < rows[0].getTop());

        rows[2].performClick();
        settle();
        // This notification's meeting is gone, so the tap shows a toast and starts nothing.
        assertEquals("此會議已被刪除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        rows[1].performClick();
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MettingInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(day(Calendar.getInstance()), next.getStringExtra("dateKey"));
        assertEquals("-LM103", next.getStringExtra("key"));

        // On a new view a new notification is one row more.
        newView(main, main.fragments.get(2));
        Map<String, Object> n = new HashMap<>();
        // All six fields are set to empty strings. After newView the count must go from 3 to
        // exactly 4, so the rebuilt view's listener adds the row once.
        for (String f : new String[]{"body", "date", "name", "dateKey", "key", "url"}) n.put(f, "");
        FirebaseDatabase.getInstance().getReference().child("NotificationCenter/u1/-LN009").setValue(n);
        settle(0);
        list = list(main.fragments.get(2));
        assertEquals(4, list.getAdapter().getItemCount());
        // An avatar's URL is kept under its own path though its row is bound to another before it arrives.
        n.put("url", "User/u3.jpg");
        FirebaseDatabase.getInstance().getReference().child("NotificationCenter/u1/-LN010").setValue(n);
        // Main-looper tasks run one at a time, at most 9, only until the fifth row exists. This
        // leaves the avatar lookup for the new row still pending.
        for (int i = 0; i < 9 && list.getAdapter().getItemCount() < 5; i++) shadowOf(getMainLooper()).runOneTask();
        list.requestLayout();
        list = list(main.fragments.get(2));
        // The holder at position 4 is rebound to position 1's data. Its URL must then still be
        // stored under position 1's own path, not under the path the holder showed before.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(4), 1);
        settle();
        // url_hashMap is private, so it is read by reflection.
        java.lang.reflect.Field urls = RemindFragment.class.getDeclaredField("url_hashMap");
        urls.setAccessible(true);
        assertTrue(((Map<?, ?>) urls.get(main.fragments.get(2))).get("User/u2.jpg").toString().endsWith("u2.jpg"));

        // A tap whose lookup returns after the screen is left opens nothing.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The screen is destroyed right after the tap, before its lookup returns, so no activity
        // may be started.
        controller.pause().stop().destroy();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    static void meeting(String day, String key, String name, String uid, String... participants) {
        // Every meeting shares the same fixed values and a 07:00 start. Only the name, the booker
        // uid and the participant list vary.
        MettingRoom m = new MettingRoom(new ArrayList<>(Arrays.asList(participants)), "2", "2026/12/01 09:00",
                "d", "07:30", name, "大會議室", "07:00", 0, uid, "x");
        // setValue replaces the whole node at the path, so writing the same key again overwrites
        // the earlier meeting.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference()
                .child("MeetingRoom/" + day + "/" + key).setValue(m.toMap());
    }

    @Test
    public void weekShowsMyMeetingsFromSundayToSaturdayByDay() {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK is 1 for Sunday, so adding 1 minus it moves back to this week's Sunday. On a
        // Wednesday (4), that adds -3.
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
        String sunday = day(c);
        // The day before this week's Sunday, which falls outside the week and must not be shown.
        c.add(Calendar.DATE, -1);
        meeting(day(c), "-LT1", "上週六", "u1");
        // Seven days on from the earlier Saturday is this week's Saturday. One more day is next
        // Sunday, which is also outside the week.
        c.add(Calendar.DATE, 7);
        String saturday = day(c);
        // The booker here is another uid, with u1 only among the participants. The meeting must
        // show, but without a delete button.
        meeting(saturday, "-LT2", "本週六", "u4", "u5", "u1");
        c.add(Calendar.DATE, 1);
        meeting(day(c), "-LT3", "下週日", "u1");
        meeting(sunday, "-LT4", "本週日", "u1");
        // Neither the booker nor any participant is u1, so this meeting is left out.
        meeting(sunday, "-LT5", "別人的", "u4", "u5");

        MainActivity main = openMain("wang@bookroom.test").get();
        String today = day(Calendar.getInstance());
        List<String> expected = new ArrayList<>(Arrays.asList(sunday + " 07:00 本週日 刪除", saturday + " 07:00 本週六",
                today + " 08:00 研發週會 刪除", today + " 10:00 客戶簡報準備", today + " 13:30 產品規劃"));
        // yyyy/MM/dd strings sort in date order and HH:mm strings sort in time order, so sorting
        // the expected list puts it in the page's order by day and then by start.
        Collections.sort(expected);
        assertEquals(expected, rows(main.fragments.get(3)));

        // On a new view: taken out of one meeting, put into another, and a new one, each shown once.
        newView(main, main.fragments.get(3));
        // Rewriting -LT2 without u1 must remove it. Adding u1 to -LT5 must add it, and -LT6 is new
        // and booked by u1.
        meeting(saturday, "-LT2", "本週六", "u4", "u5");
        meeting(sunday, "-LT5", "別人的", "u4", "u5", "u1");
        meeting(sunday, "-LT6", "新的", "u1");
        settle();
        expected.remove(saturday + " 07:00 本週六");
        expected.addAll(Arrays.asList(sunday + " 07:00 別人的", sunday + " 07:00 新的 刪除"));
        Collections.sort(expected);
        List<String> shown = rows(main.fragments.get(3));
        // Only the membership is compared here, each meeting once, so both lists are sorted before
        // the comparison.
        Collections.sort(shown);
        assertEquals(expected, shown);
    }
}
