package com.sollerio.bookroom.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xujiaji.happybubble.BubbleDialog;

/**
 * The bubble opened on a booked part of a time bar: the booking's name, time, room and booker.
 */
public class MettingRoomInfoPopupView extends BubbleDialog {

    public MettingRoomInfoPopupView(Context context, String name, String time, String room, String user) {
        super(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        String[] lines = {"會議名稱 : " + name, "時間 : " + time, "地點 : " + room, "預訂人 : " + user};
        for (String line : lines) {
            TextView tv = new TextView(context);
            tv.setText(line);
            tv.setTextSize(14);
            tv.setTextColor(Color.DKGRAY);
            card.addView(tv);
        }
        addContentView(card);
    }
}
