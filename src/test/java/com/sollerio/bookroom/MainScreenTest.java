/*
 * Robolectric tests of the main screen for a signed-in user. They check that the welcome layout
 * gives way to the bottom bar, and that bar items, pager pages and the title stay in step
 * whichever side moves. They also cover that two back presses within two seconds leave the screen,
 * and that a newer version fetched from the remote config prompts on the next resume and opens the
 * store page. The remaining tests compare version strings and check that the account button shows
 * the signed-in account. The only state shared across tests is the system property naming the
 * remote-config file, which is cleared after each test.
 */
package com.sollerio.bookroom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sollerio.bookroom.Activity.AccountActivity;
import com.sollerio.bookroom.Activity.MainActivity;
import com.sollerio.bookroom.Module.CompareAppVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.sollerio.bookroom.TestSupport.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs after every test so the config file set by the update test cannot reach later tests
     * that open MainActivity.
     */
    @After
    public void clearRemoteConfig() {
        System.clearProperty("bookroom.remoteconfig");
    }

    /**
     * Takes a Window rather than an Activity so the same lookup serves both activities and the
     * alert dialog's title.
     */
    private static String text(Window window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void welcomeThenBarWithItemsAndPagesInStep() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn("wang@bookroom.test", null)).setup().get();
        BottomNavigationView bar = main.findViewById(R.id.bnve);
        ViewPager pager = main.findViewById(R.id.vp);
        // Two settled steps in, the welcome layout is still up and the bar hidden; two more steps
        // and they have swapped.
        settle(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_welcome).getVisibility());
        assertNotEquals(View.VISIBLE, bar.getVisibility());
        settle(2);
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.layout_welcome).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_new_post).getVisibility());

        // Parallel arrays, one entry per click. The i_empty item shares the title and page of i_my
        // and leaves i_my selected, which is why the check at i == 3 uses index 2. For example, i
        // = 3 clicks i_empty and expects the i_my title, page 3 and i_my selected.
        int[] items = {R.id.i_room, R.id.i_notification, R.id.i_my, R.id.i_empty, R.id.i_recode};
        String[] titles = {"會議室", "通知中心", "本週會議", "本週會議", "預約記錄"};
        int[] pages = {1, 2, 3, 3, 0};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            settle(0);
            assertEquals(titles[i], text(main.getWindow(), R.id.tv_title));
            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(items[i == 3 ? 2 : i], bar.getSelectedItemId());
        }
        // The loop ends on the records page (page 0), where the filter icon shows; after the loop
        // below ends on page 3 it is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ic_filter).getVisibility());

        int[] pageItems = {R.id.i_notification, R.id.i_room, R.id.i_my};
        String[] pageTitles = {"通知中心", "會議室", "本週會議"};
        int[] toPages = {2, 1, 3};
        // The reverse direction: moving the pager directly must update both the selected bar item
        // and the title.
        for (int i = 0; i < toPages.length; i++) {
            pager.setCurrentItem(toPages[i]);
            settle(0);
            assertEquals(pageItems[i], bar.getSelectedItemId());
            assertEquals(pageTitles[i], text(main.getWindow(), R.id.tv_title));
        }
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.ic_filter).getVisibility());
    }

    @Test // instrumented, so MainActivity's System.currentTimeMillis follows the looper clock
    @Config(instrumentedPackages = "com.sollerio.bookroom.Activity.MainActivity")
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = TestSupport.openMain("wang@bookroom.test").get();
        // The first press only shows the hint toast and does not finish the activity.
        main.onBackPressed();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        settle(3);
        main.onBackPressed();
        // Per the message, settle(3) puts three seconds between presses, so the second press
        // counts as a new first press and shows a second toast.
        assertFalse("presses 3 s apart do not leave", main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        settle(1);
        // One second later the press falls inside the window, so the activity finishes and no
        // further toast is shown.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void updatePromptOnTheResumeAfterANewerVersionIsFetched() throws Exception {
        // Writes a remote config whose android_version is newer than the version the comparison
        // test uses as current, and points the app at it through the system property.
        File config = File.createTempFile("remoteconfig", ".json");
        config.deleteOnExit();
        Files.write(config.toPath(), "{\"android_version\": \"2.2.5\"}".getBytes("UTF-8"));
        System.setProperty("bookroom.remoteconfig", config.getPath());
        ActivityController<MainActivity> controller = TestSupport.openMain("wang@bookroom.test");
        assertNull("fetched values wait for the next resume", ShadowDialog.getLatestDialog());

        // Pausing and resuming triggers the check against the already fetched value, which raises
        // the update alert.
        controller.pause().resume();
        settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AlertDialog && prompt.isShowing());
        assertEquals("更新通知", text(prompt.getWindow(), android.support.v7.appcompat.R.id.alertTitle));
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        // The positive button starts a market URI for the app's own package.
        assertEquals("market://details?id=com.sollerio.bookroom",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionComparisonAsTheUpdatePromptUsesIt() {
        CompareAppVersion versions = new CompareAppVersion();
        for (String newer : new String[]{"2.2.5", "2.3", "3.0.0", "2.2.10", "2.2.4.1"}) {
            assertTrue(newer, versions.compare(newer, "2.2.4") > 0);
        }
        for (String same : new String[]{"2.2.4", "2.2.4.0"}) {
            assertEquals(same, 0, versions.compare(same, "2.2.4"));
        }
        for (String older : new String[]{"2.2.3", "2.2", "1.9.9", "2.1.10"}) {
            assertTrue(older, versions.compare(older, "2.2.4") < 0);
        }
    }

    @Test
    public void accountButtonShowsTheSignedInAccount() {
        // The account button shows the signed-in user's name. Following the click into
        // AccountActivity shows each field behind its label.
        MainActivity main = TestSupport.openMain("lee@bookroom.test").get();
        assertEquals("李小華", text(main.getWindow(), R.id.tv_account));
        main.findViewById(R.id.tv_account).performClick();
        AccountActivity account = TestSupport.follow(main, AccountActivity.class).get();
        assertEquals("姓名 : 李小華", text(account.getWindow(), R.id.tv_name));
        assertEquals("電子信箱 : lee@bookroom.test", text(account.getWindow(), R.id.tv_email));
        assertEquals("部門 : 研發部", text(account.getWindow(), R.id.tv_group));
        assertEquals("分機 : 202", text(account.getWindow(), R.id.tv_extend));
    }
}
