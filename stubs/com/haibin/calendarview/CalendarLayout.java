/* Stand-in for the com.haibin.calendarview library's CalendarLayout (not served by the registry): a vertical
 * container for the calendar and the content under it. */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
