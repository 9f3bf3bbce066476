package com.sollerio.bookroom.Module;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. Any duration other than Toast.LENGTH_LONG shows a short toast.
 */
public class T {

    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }
}
