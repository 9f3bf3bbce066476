/*
 * Runs as one JUnit test under Robolectric, with native graphics and a 360 by 640 dp xhdpi screen,
 * so real pixels can be drawn. A PushServer on port 8089 runs for the whole method and is stopped
 * in finally, even when a screen fails. Before each screen is drawn to a PNG, the main looper is
 * settled. The main screen is built from the intent the login activity started, since Robolectric
 * records that intent instead of launching it.
 */
package com.sollerio.bookroom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.content.Intent;

import com.sollerio.bookroom.Activity.LoginActivity;
import com.sollerio.bookroom.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import push.PushServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: launches the launcher activity under Robolectric (the host's part) with the seed
 * data from stubs/ and the push service's stand-in, and writes target/start.png of the first screen.
 * With -Dbookroom.login=e-mail:password it also signs in and writes target/main.png of the main screen
 * and target/main-1.png to main-3.png of its other pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 8089 matches the one BookingTest starts its server on.
        PushServer server = PushServer.start(8089);
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Lets posted work and queued loads run before drawing, so the picture shows loaded
            // content.
            settle();
            save(login, "start.png");
            String account = System.getProperty("bookroom.login", "");
            // The default is empty, so without the property only the first screen is written. The
            // text is split at the first colon, so a password may itself contain colons.
            if (account.contains(":")) {
                ((EditText) login.findViewById(R.id.ed_email)).setText(account.substring(0, account.indexOf(':')));
                ((EditText) login.findViewById(R.id.ed_password)).setText(account.substring(account.indexOf(':') + 1));
                login.findViewById(R.id.btn_login).performClick();
                settle();
                // Robolectric only records the started intent; building MainActivity with it hands
                // over whatever extras login put in.
                Intent next = shadowOf(login).getNextStartedActivity();
                Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                settle();
                save(main, "main.png");
                // The other three pages: rooms, notifications, this week.
                for (int page = 1; page < 4; page++) {
                    ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(page, false);
                    settle();
                    save(main, "main-" + page + ".png");
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Twenty steps of 250 ms advance the main looper by five seconds in all, running every task
     * due in that time.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Takes its size from the decor view's laid-out size; createBitmap throws if either side
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws when the target directory is
        // missing.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
