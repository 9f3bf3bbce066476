/*
 * Robolectric tests of the meeting details screen and of the booking-record screen that opens from
 * it. tapRecord signs in through openMain, selects a day with RecordsTest.pickDay and clicks one
 * row's ly_main view. Clicking the row only asks for the details activity; follow then builds the
 * activity that was asked for, so each test can change the database between the tap and the
 * screen's creation. The tests check the labelled field texts, the ExitDialog shown when a
 * meeting's node is gone, what happens once the screen is destroyed, and the fields of the record
 * screen.
 */
package com.sollerio.bookroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.sollerio.bookroom.Activity.MainActivity;
import com.sollerio.bookroom.Activity.MettingInfoActivity;
import com.sollerio.bookroom.Activity.MettinginfoRecodeActivity;
import com.sollerio.bookroom.view.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.sollerio.bookroom.TestSupport.*;
import static org.junit.Assert.*;

/** Meeting details with the exit dialog, and the booking record. */
@RunWith(RobolectricTestRunner.class)
public class MeetingInfoTest {

    /** Signs in as wang, picks the day in the records calendar and taps row n. */
    static MainActivity tapRecord(int y, int m, int d, int row) {
        MainActivity main = openMain("wang@bookroom.test").get();
        RecordsTest.pickDay(main, y, m, d);
        // RecordsTest.list measures and lays out the list, so a holder exists for every position.
        // Position 0 is the title row, so meetings start at position 1.
        RecordsTest.list(main.fragments.get(0)).findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.ly_main).performClick();
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsFromRecordShowTheMeeting() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based but pickDay takes months 1 to 12, hence the +1. Position 3
        // is today's third meeting, the 13:30 one in RecordsTest's listing of today.
        MainActivity main = tapRecord(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), 3);
        MettingInfoActivity info = follow(main, MettingInfoActivity.class).get();
        assertEquals("會議名稱 : 產品規劃", text(info, R.id.tv_metting));
        assertEquals("預訂人 : 李小華", text(info, R.id.tv_name));
        // %1$tY, %1$tm and %1$td all format the same Calendar as a four-digit year and two-digit
        // month and day, so the expected date always follows the current day.
        assertEquals(String.format("會議日期 : %1$tY年%1$tm月%1$td日", c), text(info, R.id.tv_date));
        assertEquals("會議時間 : 13:30 - 15:00", text(info, R.id.tv_time));
        assertEquals("會議地點 : 大會議室", text(info, R.id.tv_room));
        assertEquals("會議人數 : 5", text(info, R.id.tv_count));
        assertEquals("會議描述 : 下一季產品規劃", text(info, R.id.tv_description));
        Dialog last = ShadowDialog.getLatestDialog();
        // This fails only when the latest dialog is a showing ExitDialog. A null latest dialog
        // passes, because null instanceof is false.
        assertFalse(last instanceof ExitDialog && last.isShowing());
    }

    @Test
    public void meetingGoneBeforeDetailsOpenShowsExitDialogThatLeaves() {
        MainActivity main = tapRecord(2026, 12, 10, 2);
        // The node is removed after the row was tapped but before follow creates the screen, so
        // the screen's first read finds no meeting.
        FirebaseDatabase.getInstance().getReference().child("MeetingRoom/2026/12/10/-LM002").removeValue();
        MettingInfoActivity info = follow(main, MettingInfoActivity.class).get();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.exit));
        assertEquals("離開", ((TextView) exit.findViewById(R.id.exit)).getText().toString());
        exit.findViewById(R.id.exit).performClick();
        settle();
        assertFalse(exit.isShowing());
        // Clicking the exit button must both close the dialog and finish the details screen.
        assertTrue(info.isFinishing());
    }

    @Test
    public void closedDetailsNoLongerFollowTheBooking() {
        signIn("wang@bookroom.test", null);
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // The screen is built straight from the two extras it reads: dateKey in yyyy/MM/dd form
        // and the meeting key. setup drives it through create, start and resume.
        ActivityController<MettingInfoActivity> info = Robolectric.buildActivity(MettingInfoActivity.class,
                new Intent().putExtra("dateKey", today).putExtra("key", "-LM101")).setup();
        settle();
        // The screen is destroyed before the write, so any listener it left on the booking must
        // not act on the change.
        info.pause().stop().destroy();
        // an edit that fails to read shows the exit dialog on an open screen
        FirebaseDatabase.getInstance().getReference().child("MeetingRoom/" + today + "/-LM101/status").setValue("x");
        settle();
        // No ExitDialog may appear, because the screen that would show it is already gone.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);
    }

    @Test
    public void recordRowShowsTheBookingRecord() {
        // Position 1 is the first meeting of the chosen day, the 09:00 one in RecordsTest's
        // listing.
        MettingInfoActivity info = follow(tapRecord(2026, 12, 10, 1), MettingInfoActivity.class).get();
        info.findViewById(R.id.layout_recode).performClick();
        settle();
        // Clicking layout_recode asks for the record screen, and follow builds it so its fields
        // can be read.
        Activity recode = follow(info, MettinginfoRecodeActivity.class).get();
        assertEquals("會議名稱 : 預算會議", text(recode, R.id.tv_name));
        assertEquals("預訂人 : 王大明", text(recode, R.id.tv_user));
        assertEquals("預訂時間 : 2026/12/01 09:00", text(recode, R.id.tv_create));
        assertEquals("會議日期 : 2026/12/10", text(recode, R.id.tv_date));
        assertEquals("會議時間 : 09:00 - 10:30", text(recode, R.id.tv_time));
        assertEquals("會議地點 : 大會議室", text(recode, R.id.tv_room));
        assertEquals("會議人數 : 3", text(recode, R.id.tv_count));
        assertEquals("會議狀態 : 已結束", text(recode, R.id.tv_status));
    }
}
