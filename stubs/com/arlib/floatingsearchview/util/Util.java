/* Stand-in for FloatingSearchView's Util (the app used a modified copy of that library, which the
 * registry does not serve). */
package com.arlib.floatingsearchview.util;

import android.content.res.Resources;

public class Util {
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
