/*
 * Wraps an activity's content in a frame that checks each touch-down: if an EditText has focus and
 * the touch lands outside its on-screen bounds, the keyboard is hidden and the focus cleared.
 */
package com.sollerio.bookroom.Module;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Hides the soft keyboard and clears focus when the user touches outside the focused EditText.
 */
public class HideUtil {

    /**
     * Call after setContentView: the content is moved into a frame that sees every touch first.
     */
    public static void init(final Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        FrameLayout frame = new FrameLayout(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Only the start of each gesture is checked, and the touch is always passed on to
                // the content.
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    hideOutside(activity, ev);
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        // The root must leave its parent before it can be added to the frame.
        content.removeView(child);
        frame.addView(child, child.getLayoutParams());
        content.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void hideOutside(Activity activity, MotionEvent ev) {
        View focus = activity.getWindow().getCurrentFocus();
        if (!(focus instanceof EditText)) {
            return;
        }
        int[] at = new int[2];
        focus.getLocationOnScreen(at);
        float x = ev.getRawX(), y = ev.getRawY();
        // Both sides use screen coordinates: an EditText at (100, 200) sized 300×50 spans x
        // 100–400, so a touch at x 450 hides the keyboard.
        if (x < at[0] || x > at[0] + focus.getWidth() || y < at[1] || y > at[1] + focus.getHeight()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
    }
}
