/* Stand-in for the com.ittianyu BottomNavigationViewEx (not served by the registry): the design library's
 * BottomNavigationView with the label, icon, text-size and select-by-index calls done through its public API. */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /** false shows every label. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /** false keeps the selected label at the unselected size, so it does not scale up. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        if (!enable) {
            for (TextView[] labels : labels()) labels[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, labels[0].getTextSize());
        }
        return this;
    }

    public BottomNavigationViewEx setIconSize(float dpWidth, float dpHeight) {
        setItemIconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(dpWidth, dpHeight), getResources().getDisplayMetrics()));
        return this;
    }

    public BottomNavigationViewEx setTextSize(float sp) {
        for (TextView[] labels : labels()) {
            labels[0].setTextSize(sp);
            labels[1].setTextSize(sp);
        }
        return this;
    }

    public BottomNavigationViewEx setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
        return this;
    }

    /** The small and large label of each item view. */
    private TextView[][] labels() {
        ViewGroup menuView = (ViewGroup) getChildAt(0);
        TextView[][] labels = new TextView[menuView.getChildCount()][];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = new TextView[]{menuView.getChildAt(i).findViewById(android.support.design.R.id.smallLabel),
                    menuView.getChildAt(i).findViewById(android.support.design.R.id.largeLabel)};
        }
        return labels;
    }
}
