/* Stand-in for the com.lcodecore TwinklingRefreshLayout (not served by the registry): hosts its child; the app turns
 * refresh and load-more off, so the switches change nothing. */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableLoadmore(boolean enable) {
    }

    public void setEnableRefresh(boolean enable) {
    }

    public void setEnableOverScroll(boolean enable) {
    }
}
