/*
 * Robolectric tests of the meeting details screen, MettingInfoActivity, signed in as different
 * users. They check who may remind, e-mail or change participants, and what each action writes and
 * sends. The reminder and change screens show a tree of groups with checkable users; sending goes
 * through PushServer on port 8089, whose recorded message starts with a token count, the title and
 * the body. Results are checked in the database through TestSupport read and children, and in
 * toasts and started intents. The private helpers at the bottom open screens, tap and settle, pick
 * dialog rows and lay out the tree.
 */
package com.sollerio.bookroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.widget.NormalListDialog;
import com.google.firebase.database.FirebaseDatabase;
import com.sollerio.bookroom.Activity.MettingInfoActivity;
import com.sollerio.bookroom.Activity.MettingInfoChangeUsersActivity;
import com.sollerio.bookroom.Activity.MettingInfoMemberActivity;
import com.sollerio.bookroom.Activity.MettingInfoRemindActivity;
import com.sollerio.bookroom.models.MettingRoom;
import com.sollerio.bookroom.models.RemindBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import push.PushServer;

import static com.sollerio.bookroom.TestSupport.children;
import static com.sollerio.bookroom.TestSupport.follow;
import static com.sollerio.bookroom.TestSupport.read;
import static com.sollerio.bookroom.TestSupport.settle;
import static com.sollerio.bookroom.TestSupport.signIn;
import static com.sollerio.bookroom.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members, reminders, participant changes, e-mail and push: the actions of the meeting details screen and who may use them. */
@RunWith(RobolectricTestRunner.class)
public class MeetingActionsTest {

    /**
     * Today's date in yyyy/MM/dd, the same shape as the date segments of MeetingRoom paths, so it
     * serves both as the dateKey extra and inside expected texts.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    /**
     * Toast shown when the signed-in user is neither listed nor the booker; the next constant is
     * the toast for actions only the booker may use.
     */
    private static final String NOT_MEMBER = "此功能必需為會議人員才能使用";
    private static final String NOT_BOOKER = "此功能必需為預訂人才能使用";

    @Test
    public void membersListEachParticipantAsNameExtendWithGroup() {
        Activity info = open("wang@bookroom.test", TODAY, "-LM101");
        tap(info, R.id.tv_account);
        RecyclerView list = follow(info, MettingInfoMemberActivity.class).get().findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        lay(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // tv_time carries the group here, so each row reads name-extension/group, e.g.
            // 王大明-201/研發部.
            rows.add(text(row, R.id.tv_name) + "/" + text(row, R.id.tv_time));
        }
        assertEquals(Arrays.asList("王大明-201/研發部", "李小華-202/研發部", "陳美玲-203/研發部"), rows);
    }

    @Test
    public void remindParticipantsPushesChosenUsersTokensAndCloses() throws Exception {
        Activity info = open("wang@bookroom.test", TODAY, "-LM101");
        tap(info, R.id.layout_remind);
        // Row 0 of the list dialog picks meeting members only. The tree first shows just the
        // collapsed group, and the signed-in sender is not among its users.
        Activity remind = choose(info, "會議人員", 0);
        assertEquals(Arrays.asList("研發部"), rows(remind));
        row(remind, "研發部").performClick();
        assertEquals(Arrays.asList("研發部", "李小華", "陳美玲"), rows(remind));
        row(remind, "李小華").findViewById(R.id.checkBox).performClick();
        settle(0);
        // The button label counts the ticked users, so one checkbox gives 完成(1).
        assertEquals("完成(1)", text(remind, R.id.button));
        // the chosen user's token (through nameHashMap) plus the sender's
        String sent = push(remind, R.id.button);
        assertTrue(sent, sent.startsWith("2 tokens | 會議提醒 | 提醒您於" + TODAY + " 08:00在【大會議室】的會議 : 研發週會，請務必前往 | "));
        // The JSON part of the message carries the meeting key, so a receiver can open this
        // meeting.
        assertTrue(sent, sent.contains("\"key\":\"-LM101\""));
        assertTrue(remind.isFinishing());
    }

    @Test
    public void participantRemindsEveryoneAndSelectAllKeepsTheCount() throws Exception {
        Activity info = open("lee@bookroom.test", TODAY, "-LM101");
        tap(info, R.id.layout_remind);
        // Row 1 picks everyone; the groups are compared as a set because their order is not fixed.
        Activity remind = choose(info, "全體人員", 1);
        assertEquals(new HashSet<>(Arrays.asList("研發部", "業務部")), new HashSet<>(rows(remind)));
        // Select all toggles. The first tap ticks all four users, the second clears them and
        // resets the label, and the third ticks them again before sending.
        tap(remind, R.id.tv_select_all);
        assertEquals("完成(4)", text(remind, R.id.button));
        tap(remind, R.id.tv_select_all);
        assertEquals("完成(0)", text(remind, R.id.button));
        assertEquals("全選", text(remind, R.id.tv_select_all));
        tap(remind, R.id.tv_select_all);
        // token-u1, token-u4 (u3 and u5 have none) and the sender's
        assertTrue(push(remind, R.id.button).startsWith("3 tokens | 會議提醒 | "));
    }

    @Test
    public void changeParticipantsNotifiesAndPushesOnlyNewcomers() throws Exception {
        Activity info = open("wang@bookroom.test", TODAY, "-LM101");
        tap(info, R.id.layout_add_poeple);
        Activity change = follow(info, MettingInfoChangeUsersActivity.class).get();
        // The change screen opens with the existing participants u2 and u3 ticked; the booker is
        // not counted among them.
        assertEquals("完成(2)", text(change, R.id.button));
        row(change, "業務部").performClick();
        row(change, "林志豪").findViewById(R.id.checkBox).performClick();
        settle(0);
        assertEquals("完成(3)", text(change, R.id.button));

        String sent = push(change, R.id.button);
        assertEquals("變更人員成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertTrue(sent, sent.startsWith("2 tokens | 會議邀請 | 您將參加" + TODAY + " 08:00於【大會議室】的會議 : 研發週會，請務必前往"));
        // The booker is not stored in Participants; only the newly ticked u4 is added to the list.
        assertEquals(new HashSet<>(Arrays.asList("u2", "u3", "u4")),
                new HashSet<>(read("MeetingRoom/" + TODAY + "/-LM101", MettingRoom.class).Participants));
        // Only u4 gets the invitation contents checked, with body, key and dateKey. The counts for
        // u1, u2 and u3 pin how many entries each path holds afterwards, with u3 holding none.
        Map<String, RemindBean> toNewcomer = children("NotificationCenter/u4", RemindBean.class);
        assertEquals(1, toNewcomer.size());
        RemindBean bean = toNewcomer.values().iterator().next();
        assertEquals("您將參加" + TODAY + " 08:00於【大會議室】的會議 : 研發週會，請務必前往", bean.body);
        assertEquals("-LM101", bean.key);
        assertEquals(TODAY, bean.dateKey);
        assertEquals(4, children("NotificationCenter/u1", RemindBean.class).size());
        assertEquals(1, children("NotificationCenter/u2", RemindBean.class).size());
        assertTrue(children("NotificationCenter/u3", RemindBean.class).isEmpty());
    }

    @Test
    public void bookerAloneInTheirGroupTicksItAndANoonMeetingIsRemindedAfterNoon() throws Exception {
        // Puts u1 alone in its own group and moves the start to 12:30 before the screen loads, so
        // both changes are read on open.
        FirebaseDatabase.getInstance().getReference().child("Users/u1/group").setValue("總經理室");
        FirebaseDatabase.getInstance().getReference().child("MeetingRoom/" + TODAY + "/-LM101/start").setValue("12:30");
        Activity info = open("wang@bookroom.test", TODAY, "-LM101");
        tap(info, R.id.layout_add_poeple);
        Activity change = follow(info, MettingInfoChangeUsersActivity.class).get();
        row(change, "總經理室").findViewById(R.id.checkBox).performClick();
        settle(0);
        // Ticking a group that holds only the booker must log nothing under the EventBus tag and
        // must leave the count at 2.
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());
        assertEquals("完成(2)", text(change, R.id.button));
        push(change, R.id.button);
        // %tp gives the default locale's lower-case afternoon marker. The calendar serves only as
        // a 12:30 afternoon time, so noon reads as that marker followed by 12:30.
        String noon = String.format("%tp 12:30", new GregorianCalendar(2026, 0, 1, 12, 30));
        boolean found = false;
        for (RemindBean bean : children("NotificationCenter/u1", RemindBean.class).values()) {
            // Any one of u1's notifications is enough, as long as both its body and its date show
            // 12:30 marked as afternoon.
            found |= bean.body.contains(" 12:30於") && bean.date.endsWith(noon);
        }
        assertTrue(found);
    }

    @Test
    public void selectAllAndFinishBeforeTheUsersLoadDoNothing() {
        signIn("wang@bookroom.test", null);
        // Extras the reminder and change screens read: the notice type and the current participant
        // ids.
        Intent intent = new Intent().putExtra("type", "all")
                .putStringArrayListExtra("MeetingRoomUsers", new ArrayList<>(Arrays.asList("u2", "u3")));
        for (Class<? extends Activity> type : Arrays.asList(MettingInfoRemindActivity.class, MettingInfoChangeUsersActivity.class)) {
            // Only create runs here, so the users have not loaded yet. Select all must leave the
            // label as 全選, and the change screen's button refuses with the at-least-one toast.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
            screen.get().findViewById(R.id.tv_select_all).performClick();
            assertEquals("全選", text(screen.get(), R.id.tv_select_all));
            if (type == MettingInfoChangeUsersActivity.class) {
                screen.get().findViewById(R.id.button).performClick();
                assertEquals("至少選擇一名人員", ShadowToast.getTextOfLatestToast());
            }
            // Once start and resume run, the users load and select all ticks all four.
            screen.start().resume().visible();
            tap(screen.get(), R.id.tv_select_all);
            assertEquals("完成(4)", text(screen.get(), R.id.button));
        }
    }

    @Test
    public void participantMayEmailTheMeeting() {
        Activity info = open("lee@bookroom.test", TODAY, "-LM101");
        tap(info, R.id.layout_email);
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Decoded so the Chinese subject and body can be compared as written.
        String uri = Uri.decode(mail.getData().toString());
        // Recipients are the booker followed by the listed participants, in that order.
        assertTrue(uri, uri.startsWith("mailto:wang@bookroom.test,lee@bookroom.test,chen@bookroom.test?"));
        assertTrue(uri, uri.contains("subject=[ACME會議通知] 研發週會&"));
        // The body lists participants under one label, each further name on a padded line of its
        // own; the booker is not in that list.
        assertTrue(uri, uri.contains("body=通知您於" + TODAY + " 08:00 - 09:00將參加此會議，請務必前往\r\n會議室 : 大會議室\r\n"
                + "會議名稱 : 研發週會\r\n會議描述 : 每週進度\r\n與會人 : 李小華\r\n               陳美玲\r\n"));
    }

    @Test
    public void nonParticipantMayNotRemindEmailOrChange() {
        // lin is neither a participant nor the booker of -LM101, so every action is refused with a
        // toast and nothing opens.
        Activity info = open("lin@bookroom.test", TODAY, "-LM101");
        tap(info, R.id.layout_remind);
        assertEquals(NOT_MEMBER, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof NormalListDialog);
        tap(info, R.id.layout_add_poeple);
        assertEquals(NOT_BOOKER, ShadowToast.getTextOfLatestToast());
        tap(info, R.id.layout_email);
        assertEquals(NOT_MEMBER, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void bookerNotListedMayRemindAndEmailButAnEndedMeetingRefusesChange() {
        signIn("wang@bookroom.test", null);
        // Rewrites the participants so the booker wang is not listed. Reminding and e-mailing
        // still work, but change is refused because the meeting has ended.
        FirebaseDatabase.getInstance().getReference().child("MeetingRoom/2026/12/10/-LM001/Participants")
                .setValue(Arrays.asList("u2", "u4"));
        Activity info = details("2026/12/10", "-LM001");
        tap(info, R.id.layout_remind);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NormalListDialog);
        // The reminder dialog is dismissed so it cannot take the later taps.
        ShadowDialog.getLatestDialog().dismiss();
        settle(1);
        tap(info, R.id.layout_email);
        assertTrue(shadowOf(info).getNextStartedActivity().getData().toString()
                .startsWith("mailto:wang@bookroom.test,lee@bookroom.test,lin@bookroom.test?"));
        tap(info, R.id.layout_add_poeple);
        assertEquals("會議已經結束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    // --- steps ---

    /** Signs in and opens the details screen with the extras a booking record row passes. */
    private static Activity open(String email, String date, String key) {
        signIn(email, null);
        return details(date, key);
    }

    private static Activity details(String date, String key) {
        Intent intent = new Intent().putExtra("dateKey", date).putExtra("key", key);
        // setup runs the lifecycle through resume; the settle afterwards lets the meeting data
        // reach the views.
        Activity info = Robolectric.buildActivity(MettingInfoActivity.class, intent).setup().get();
        settle();
        return info;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Every tap settles one step so the work the click posts runs before the caller checks its
        // results.
        settle(1);
    }

    /** Picks a row of the notice-mode list dialog (checking its text) and opens the reminder screen. */
    private static Activity choose(Activity info, String item, int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // Checks the row text first so a shifted position fails here rather than opening the wrong
        // reminder mode.
        assertEquals(item, ((TextView) list.getAdapter().getView(position, null, list)).getText().toString());
        list.performItemClick(null, position, position);
        settle(1);
        // Choosing a row must close the dialog before the reminder screen is followed.
        assertFalse(dialog.isShowing());
        return follow(info, MettingInfoRemindActivity.class).get();
    }

    /** Taps the screen's send button with the push stand-in up and returns the message it took. */
    private static String push(Activity activity, int button) throws Exception {
        // The server is started for each send and stopped in finally, so the port is free for the
        // next call even when an assertion fails.
        PushServer server = PushServer.start(8089);
        try {
            int before = PushServer.messages().size();
            tap(activity, button);
            // Waits for both a new message and the screen finishing, then requires exactly one new
            // message and returns it.
            waitFor(() -> PushServer.messages().size() > before && activity.isFinishing());
            List<String> messages = PushServer.messages();
            assertEquals(before + 1, messages.size());
            return messages.get(before);
        } finally {
            server.stop();
        }
    }

    private static RecyclerView tree(Activity activity) {
        // Depth-first search of the container for the first RecyclerView.
        return find(activity.findViewById(R.id.container), RecyclerView.class);
    }

    /** The names on the visible rows of the people tree. */
    private static List<String> rows(Activity activity) {
        RecyclerView tree = tree(activity);
        lay(tree);
        List<String> names = new ArrayList<>();
        // Reads the laid-out child views, not the adapter, so only visible rows are listed, in
        // screen order, which row relies on.
        for (int i = 0; i < tree.getChildCount(); i++) {
            names.add(text(tree.getChildAt(i), R.id.node_name));
        }
        return names;
    }

    private static View row(Activity activity, String name) {
        int index = rows(activity).indexOf(name);
        assertTrue(name, index >= 0);
        // The index into rows matches getChildAt because both walk the same laid-out children.
        return tree(activity).getChildAt(index);
    }

    private static void lay(RecyclerView list) {
        settle(0);
        // An exact 1080 by 4000 pass is tall enough for every tree row to be laid out as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first: returns the view itself if it matches, else the first match among its
     * descendants, or null when none is found.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
