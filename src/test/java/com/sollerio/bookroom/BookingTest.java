/*
 * Books meetings through the real screens against the seeded database and the PushServer started
 * around each test. The static helpers reproduce the user's steps: participants fills the form,
 * pick ticks one user in the tree and searches for another, and book saves. Assertions then read
 * the database (MeetingRoom and NotificationCenter entries), the push messages, started intents
 * and dialogs. Row texts are compared as one joined string so that a single assertion covers the
 * order and content of every row.
 */
package com.sollerio.bookroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.bookroom.Activity.MainActivity;
import com.sollerio.bookroom.Activity.PostActivity;
import com.sollerio.bookroom.Activity.PostSelectUserActivity;
import com.sollerio.bookroom.view.CustomBaseDialog;
import com.sollerio.bookroom.models.MettingRoom;
import com.sollerio.bookroom.models.RemindBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import de.ehsun.coloredtimebar.TimelinePickerView;
import push.PushServer;

import static com.sollerio.bookroom.RoomsTest.WANG;
import static com.sollerio.bookroom.RoomsTest.chooseRoom;
import static com.sollerio.bookroom.RoomsTest.find;
import static com.sollerio.bookroom.RoomsTest.meeting;
import static com.sollerio.bookroom.RoomsTest.openForm;
import static com.sollerio.bookroom.RoomsTest.ranges;
import static com.sollerio.bookroom.RoomsTest.row;
import static com.sollerio.bookroom.RoomsTest.texts;
import static com.sollerio.bookroom.RoomsTest.today;
import static com.sollerio.bookroom.TestSupport.children;
import static com.sollerio.bookroom.TestSupport.follow;
import static com.sollerio.bookroom.TestSupport.openMain;
import static com.sollerio.bookroom.TestSupport.settle;
import static com.sollerio.bookroom.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New booking, participants and save, and the after-booking dialog. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * A new server per test on port 8089, stopped after each test even when it fails.
     */
    private PushServer push;

    @Before
    public void startPush() throws Exception {
        push = PushServer.start(8089);
    }

    @After
    public void stopPush() {
        push.stop();
    }

    /**
     * Works for EditText and Button ids too, since both extend TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void fill(PostActivity post, String name, String count) {
        ((EditText) post.findViewById(R.id.ed_name)).setText(name);
        ((EditText) post.findViewById(R.id.ed_number)).setText(count);
    }

    /** A drag on the picker from one time of day to another (in minutes). */
    static void drag(TimelinePickerView picker, int from, int to) {
        // The span is the picker's width inside its padding, the part the time axis occupies.
        float pad = picker.getPaddingLeft(), span = picker.getWidth() - pad - picker.getPaddingRight();
        // Maps minutes to x across 840 minutes starting at 360, so 360 lands on the left padding
        // and 1200 on the right edge. Example: 13:00 is 780 minutes, giving pad + 420·span/840,
        // the middle of the span.
        float a = pad + (from - 360) * span / 840, b = pad + (to - 360) * span / 840;
        long t = SystemClock.uptimeMillis();
        // A down, a move and an up 20 ms apart at a fixed y of 5 make the picker see one drag from
        // a to b.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a, 5, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, b, 5, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, b, 5, 0));
    }

    /** The booking form filled with today's first free time of 大會議室 (06:00 - 08:00), then 下一步. */
    static PostSelectUserActivity participants() {
        // The signed-in user WANG opens the booking form; no time is dragged, so the form keeps
        // its default free slot.
        PostActivity post = openForm(openMain(WANG).get());
        fill(post, "T3會議", "3");
        ((EditText) post.findViewById(R.id.ed_description)).setText("議程");
        // The button leaves the form; follow is given the form and the activity class it is
        // expected to start.
        post.findViewById(R.id.button).performClick();
        return follow(post, PostSelectUserActivity.class).get();
    }

    static RecyclerView tree(Activity select) {
        return find(select.findViewById(R.id.container), RecyclerView.class);
    }

    /** Picks 李小華 in the group tree and 林志豪 through the search. */
    static void pick(PostSelectUserActivity select) {
        // Row 0 is the first group; tapping a row with children expands it, so row 1 becomes that
        // group's first member, whose box is ticked.
        RecyclerView tree = tree(select);
        row(tree, 0).performClick();
        row(tree, 1).findViewById(R.id.checkBox).performClick();
        EditText input = find(select.findViewById(R.id.floating_search_view), EditText.class);
        input.requestFocus();
        // The search text is typed after the tree pick; settle lets the suggestion list fill.
        input.setText("林");
        settle();
    }

    static RecyclerView suggestions(Activity select) {
        return find(select.findViewById(R.id.floating_search_view), RecyclerView.class);
    }

    /** Books through the form and the participant screen; returns the fresh main screen. */
    static MainActivity book() {
        PostSelectUserActivity select = participants();
        pick(select);
        // Ticks the first suggestion before saving, so the booking has one member from the tree
        // and one from the search.
        find(row(suggestions(select), 0), CheckBox.class).performClick();
        select.findViewById(R.id.button).performClick();
        settle();
        return follow(select, MainActivity.class).get();
    }

    @Test
    public void newBookingFormHandsRoomNameDateAndFreeTimeOn() {
        // Three days ahead, the date later chosen in the date dialog.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        String date = new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
        // Books 小會議室 from 09:00 to 12:00 on that day, which the picker must leave out after the
        // date changes.
        meeting(date, "-LX1", "小會議室", "09:00", "12:00", "教育訓練");
        PostActivity post = openForm(openMain(WANG).get());
        TimelinePickerView picker = post.findViewById(R.id.timelinePicker);
        assertEquals("大會議室", text(post, R.id.nice_spinner));
        assertEquals(today(), text(post, R.id.ed_date));
        assertEquals("06:00 - 08:00", text(post, R.id.ed_time));

        chooseRoom(post, 1);
        assertEquals("小會議室", text(post, R.id.nice_spinner));
        // Choosing another room recomputes today's first free slot for it.
        assertEquals("06:00 - 10:00", text(post, R.id.ed_time));
        post.findViewById(R.id.ed_date).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sets the dialog's DatePicker and confirms with the positive button, as a user would.
        find(dialog.getWindow().getDecorView(), DatePicker.class)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(date, text(post, R.id.ed_date));
        // Picker hours of 06:00 to 20:00 minus the 09:00–12:00 booking made above leave two free
        // ranges.
        assertEquals("[06:00-09:00, 12:00-20:00]", ranges(picker.getAvailableRanges()));
        // 780 to 870 minutes; the time field then shows the dragged slot.
        drag(picker, 13 * 60, 14 * 60 + 30);
        assertEquals("13:00 - 14:30", text(post, R.id.ed_time));

        fill(post, "新產品會議", "4");
        ((EditText) post.findViewById(R.id.ed_description)).setText("討論規格");
        post.findViewById(R.id.button).performClick();
        Intent next = shadowOf(post).getNextStartedActivity();
        assertEquals(PostSelectUserActivity.class.getName(), next.getComponent().getClassName());
        // All seven extras are joined so that one assertion shows everything handed to the
        // participant screen.
        assertEquals("小會議室|新產品會議|" + date + "|13:00|14:30|4|討論規格", String.join("|", next.getStringExtra("room"),
                next.getStringExtra("name"), next.getStringExtra("date"), next.getStringExtra("start"),
                next.getStringExtra("end"), next.getStringExtra("count"), next.getStringExtra("description")));
    }

    @Test
    public void bookingFormRefusesEmptyNameCountAndAFullyBookedRoom() {
        // Books 視訊會議室 for the whole 06:00–20:00 day, so no free time is left in it.
        meeting(today(), "-LM100", "視訊會議室", "06:00", "20:00", "全天研討");
        PostActivity post = openForm(openMain(WANG).get());
        // Each form leaves one field empty; both must give the toast and start no activity.
        String[][] forms = {{"", "3"}, {"週會", ""}};
        for (String[] form : forms) {
            fill(post, form[0], form[1]);
            post.findViewById(R.id.button).performClick();
            assertEquals("尚有欄位未填寫", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(post).getNextStartedActivity());
        }

        fill(post, "週會", "3");
        chooseRoom(post, 2);
        // For the fully booked room the plain timeline shows, the picker is hidden and no time is
        // filled in.
        assertEquals(View.VISIBLE, post.findViewById(R.id.timeline).getVisibility());
        assertEquals(View.INVISIBLE, post.findViewById(R.id.timelinePicker).getVisibility());
        assertEquals("", text(post, R.id.ed_time));
        // Cleared so that the check below needs a new toast, not the one left from the loop.
        ShadowToast.reset();
        post.findViewById(R.id.button).performClick();
        assertEquals("尚有欄位未填寫", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(post).getNextStartedActivity());

        // Back to the first room: the picker returns and saving goes through with its first free
        // start.
        chooseRoom(post, 0);
        assertEquals(View.VISIBLE, post.findViewById(R.id.timelinePicker).getVisibility());
        assertEquals(View.INVISIBLE, post.findViewById(R.id.timeline).getVisibility());
        post.findViewById(R.id.button).performClick();
        assertEquals("06:00", shadowOf(post).getNextStartedActivity().getStringExtra("start"));
    }

    @Test
    public void pickedParticipantsAreSavedNotifiedPushedAndListedForTheDay() throws Exception {
        PostSelectUserActivity select = participants();
        // Two collapsed groups (marked ＋) and nobody ticked.
        assertEquals("＋|研發部||＋|業務部||", texts(tree(select)));
        assertEquals("完成(0)", text(select, R.id.button));
        pick(select);
        // The first group is now expanded (－) with its two members, one of them ticked.
        assertEquals("－|研發部||李小華||陳美玲||＋|業務部||", texts(tree(select)));
        assertEquals("完成(1)", text(select, R.id.button));
        RecyclerView found = suggestions(select);
        assertEquals("林志豪||", texts(row(found, 0)));
        // The search narrows the users to exactly one suggestion.
        assertEquals(1, found.getAdapter().getItemCount());
        find(row(found, 0), CheckBox.class).performClick();
        assertEquals("完成(2)", text(select, R.id.button));
        select.findViewById(R.id.button).performClick();
        settle();

        // Finds the new meeting among the day's meetings by name and keeps its key for the checks
        // below.
        String key = null;
        MettingRoom meeting = null;
        for (Map.Entry<String, MettingRoom> e : children("MeetingRoom/" + today(), MettingRoom.class).entrySet()) {
            if ("T3會議".equals(e.getValue().name)) {
                key = e.getKey();
                meeting = e.getValue();
            }
        }
        // Compared as sets, so the order in which participants were stored does not matter.
        assertEquals(new HashSet<>(Arrays.asList("u2", "u4")), new HashSet<>(meeting.Participants));
        assertEquals("3|議程|06:00|08:00|大會議室|0|u1|王大明", String.join("|", meeting.count, meeting.desc, meeting.start,
                meeting.end, meeting.room, "" + meeting.status, meeting.uid, meeting.user));
        // Counts only reminders that point at this meeting's key, so older notifications of the
        // same users do not count. u3 was not picked and must get none.
        for (String uid : new String[]{"u1", "u2", "u4", "u3"}) {
            int reminders = 0;
            for (RemindBean bean : children("NotificationCenter/" + uid, RemindBean.class).values()) {
                if (key.equals(bean.key)) reminders++;
            }
            // The uid is the failure message, naming the user whose count is wrong.
            assertEquals(uid, uid.equals("u3") ? 0 : 1, reminders);
        }

        // key is assigned inside the loop and is not effectively final, so the lambda needs this
        // copy.
        String meetingKey = key;
        // The push reaches the server on its own schedule, so the test waits until a message
        // mentioning the key appears.
        waitFor(() -> PushServer.messages().stream().anyMatch(m -> m.contains(meetingKey)));
        List<String> pushes = new ArrayList<>();
        // messages() is read without the server instance, so messages from other bookings are
        // filtered out by key.
        for (String m : PushServer.messages()) if (m.contains(key)) pushes.add(m);
        assertEquals(1, pushes.size());
        // The message names three tokens, as many as the users who received a reminder above.
        assertTrue(pushes.get(0), pushes.get(0).startsWith(
                "3 tokens | 會議邀請 | 您將參加" + today() + " 06:00於【大會議室】的會議 : T3會議，請務必前往 | "));

        MainActivity main = follow(select, MainActivity.class).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving returns to the main screen, which shows the after-booking dialog.
        assertTrue(dialog instanceof CustomBaseDialog && dialog.isShowing());
        RecyclerView records = main.fragments.get(0).getView().findViewById(R.id.recyclerView);
        // Row 1 of the first page's list is the new 06:00–08:00 booking.
        assertEquals("06:00|08:00|刪除|T3會議|大會議室|王大明|", texts(row(records, 1)));
    }

    @Test
    public void afterASearchIsLeftTheFirstGroupRowIsTickedByATapOnTheScreen() {
        PostSelectUserActivity select = participants();
        EditText input = find(select.findViewById(R.id.floating_search_view), EditText.class);
        input.requestFocus();
        input.setText("林");
        settle();
        find(row(suggestions(select), 0), CheckBox.class).performClick();
        // Back closes the search, not the screen.
        select.onBackPressed();
        settle();
        assertFalse(select.isFinishing());

        View box = tree(select).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBox);
        int[] at = new int[2];
        box.getLocationInWindow(at);
        // Centre of the group's box in window coordinates. Dispatching there on the decor view
        // sends the tap through the whole view tree, unlike performClick.
        float x = at[0] + box.getWidth() / 2f, y = at[1] + box.getHeight() / 2f;
        View screen = select.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        assertTrue(((CheckBox) box).isChecked());
        // Ticking a group selects both of its members, plus the one already picked by search,
        // giving 3.
        assertEquals("完成(3)", text(select, R.id.button));
    }

    @Test
    public void selectAllTogglesTheCountAndNobodyPickedIsRefused() {
        PostSelectUserActivity select = participants();
        // Select all picks every user, and its label flips; a second tap clears them and restores
        // the label.
        select.findViewById(R.id.tv_select_all).performClick();
        settle();
        assertEquals("完成(4)", text(select, R.id.button));
        assertEquals("取消", text(select, R.id.tv_select_all));
        select.findViewById(R.id.tv_select_all).performClick();
        settle();
        assertEquals("完成(0)", text(select, R.id.button));
        assertEquals("全選", text(select, R.id.tv_select_all));

        select.findViewById(R.id.button).performClick();
        settle();
        // Saving with nobody picked is refused, and the day's meeting count stays at 5.
        assertEquals("至少選擇一名人員", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertEquals(5, children("MeetingRoom/" + today(), MettingRoom.class).size());
    }

    @Test
    public void afterBookingDialogMailsParticipantsAddsToCalendarAndCloses() throws Exception {
        // book ends on the main screen, so the latest dialog is the after-booking one.
        MainActivity main = book();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.email).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Decoded so the addresses and subject compare as plain text. substring(7) skips the 7
        // characters of "mailto:", up to the '?' before the subject.
        String uri = URLDecoder.decode(mail.getData().toString(), "UTF-8");
        assertEquals(new HashSet<>(Arrays.asList("wang@bookroom.test", "lee@bookroom.test", "lin@bookroom.test")),
                new HashSet<>(Arrays.asList(uri.substring(7, uri.indexOf('?')).split(","))));
        assertTrue(uri, uri.contains("subject=[GTMC會議通知] T3會議&"));

        dialog.findViewById(R.id.calendar).performClick();
        Intent calendar = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        Calendar begin = Calendar.getInstance();
        begin.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(today() + " 06:00"));
        long beginTime = calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // Compared in whole minutes, so seconds and milliseconds from parsing do not matter.
        assertEquals(begin.getTimeInMillis() / 60000, beginTime / 60000);
        // 06:00 to 08:00 is 120 minutes.
        assertEquals(120, (calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - beginTime) / 60000);
        assertEquals("T3會議|大會議室", calendar.getStringExtra(CalendarContract.Events.TITLE) + "|"
                + calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        // The exit button closes the dialog without starting anything.
        dialog.findViewById(R.id.exit).performClick();
        settle();
        assertFalse(dialog.isShowing());
    }
}
