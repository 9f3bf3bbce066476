package com.sollerio.bookroom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.sollerio.bookroom.R;

/**
 * A button with white text on a rounded background: the dark primary colour while pressed, the
 * primary colour otherwise. It replaces any background set in the layout.
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, rounded(R.color.colorPrimaryDark));
        background.addState(new int[]{}, rounded(R.color.colorPrimary));
        setBackground(background);
        setTextColor(Color.WHITE);
    }

    private GradientDrawable rounded(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), colorRes));
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return drawable;
    }
}
