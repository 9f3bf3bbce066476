/*
 * Robolectric tests of LoginActivity. A successful sign-in stores the profile in the "roombook"
 * preferences and the instance token under Users. It also forwards a notification's key and date
 * through MainActivity to the details screen. The refusal cases are empty fields, a wrong password
 * and no network. The forgot-password dialog is checked with an empty, an unknown and a known
 * address. Each refusal is checked through a toast's text and the absence of any started activity.
 */
package com.sollerio.bookroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sollerio.bookroom.Activity.LoginActivity;
import com.sollerio.bookroom.Activity.MainActivity;
import com.sollerio.bookroom.Activity.MettingInfoActivity;
import com.sollerio.bookroom.models.UsersBean;
import com.sollerio.bookroom.view.ForgetPasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sollerio.bookroom.TestSupport.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test builds its own LoginActivity, so one sign-in attempt does not reach into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * A fresh screen is filled in and submitted. It is returned so the caller can check which
     * activity, if any, it started.
     */
    private static Activity login(String email, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_email)).setText(email);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }

    @Test
    public void signInStoresAccountAndTokenAndOpensMainWithNotificationExtras() {
        // These are the extras a notification tap brings: the meeting key and its date.
        Intent launch = new Intent().putExtra("key", "-LM001").putExtra("date", "2026/12/10");
        Intent toMain = TestSupport.signIn("wang@bookroom.test", launch);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("roombook", Context.MODE_PRIVATE);
        assertEquals("王大明", prefs.getString("name", null));
        assertEquals("u1", prefs.getString("key", null));
        assertEquals("研發部", prefs.getString("group", null));
        // The token written to the user's node must equal the device's current instance ID token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), TestSupport.read("Users/u1", UsersBean.class).token);

        // MainActivity, started with the forwarded intent, opens the details screen at once. The
        // date extra becomes dateKey and the type is set to remindList.
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(MettingInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("-LM001", info.getStringExtra("key"));
        assertEquals("2026/12/10", info.getStringExtra("dateKey"));
        assertEquals("remindList", info.getStringExtra("type"));

        // Signed in already: the launcher goes straight on; a key without a date stays on the main screen.
        Activity again = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("key", "-LM001")).setup().get();
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("-LM001", next.getStringExtra("key"));
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With a key but no date, MainActivity starts no details screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signInRefusesEmptyFieldsWrongPasswordAndNoNetwork() {
        // Each case holds an email, a password and the toast it must produce.
        String[][] cases = {{"", "123456", "請輸入帳號與密碼"}, {"wang@bookroom.test", "654321", "帳號或密碼錯誤"}};
        for (String[] c : cases) {
            Activity login = login(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        // Neither refused attempt may leave a signed-in user.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen act offline, so even correct credentials are
        // refused with the network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity login = login("wang@bookroom.test", "123456");
        assertEquals("請檢查您的網路狀態", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void forgotPasswordAnswersEmptyUnknownAndKnownAddress() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForgetPasswordDialog && dialog.isShowing());
        EditText address = dialog.findViewById(R.id.extended_edit_text);

        dialog.findViewById(R.id.send).performClick();
        settle();
        assertEquals("請輸入電子信箱", ShadowToast.getTextOfLatestToast());
        // An empty address must not open a progress dialog, so the forgot dialog stays the latest.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        address.setText("nobody@bookroom.test");
        dialog.findViewById(R.id.send).performClick();
        settle();
        assertEquals("信箱錯誤", ShadowToast.getTextOfLatestToast());
        // For an unknown address the progress dialog, the latest shown, closes, while the forgot
        // dialog stays open for another try.
        assertFalse("progress closed", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialog.isShowing());

        address.setText("wang@bookroom.test");
        dialog.findViewById(R.id.send).performClick();
        settle();
        assertEquals("已成功寄出忘記密碼信件，請至信箱收信", ShadowToast.getTextOfLatestToast());
        // For a known address, both the progress dialog and the forgot dialog close.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialog.isShowing());
    }
}
