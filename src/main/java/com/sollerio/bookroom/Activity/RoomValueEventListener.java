/*
 * Runs once the chosen date's bookings have loaded: it subtracts each booking from its room's free
 * slots, loads the selected room's slots into the timeline picker and refreshes the time text and
 * visibility. It then wires the picker so that a tap on a booked stretch of the selected room
 * shows a popup with that booking's details. All state lives on PostActivity and is read and
 * written through its package-private fields.
 */
package com.sollerio.bookroom.Activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.arlib.floatingsearchview.util.Util;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sollerio.bookroom.Module.GenerateViewId;
import com.sollerio.bookroom.models.CalMettingRoom;
import com.sollerio.bookroom.models.MettingRoom;
import com.sollerio.bookroom.view.MettingRoomInfoPopupView;
import com.xujiaji.happybubble.Auto;

import java.text.ParseException;
import java.util.ArrayList;

class RoomValueEventListener implements ValueEventListener {
    final PostActivity postActivity;

    RoomValueEventListener(PostActivity postActivity) {
        this.postActivity = postActivity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {


        // A booking whose times fail to parse is logged and skipped; the rest are still
        // subtracted.
        for (MettingRoom mettingRoom : postActivity.mettingRoomArrayList) {
            try {
                postActivity.calAvableTime(mettingRoom);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        postActivity.timelinePicker.setAvailableTimeRange(postActivity.changeTimeFormat(postActivity.calTimeDataArray.get(postActivity.room_postion)));

        // Reads back the range the picker selects after the new slots load, as zero-padded
        // "HH:mm".
        postActivity.startTime = String.format("%02d", postActivity.timelinePicker.getSelectedTimeRange().getStart().getHour())
                + ":" + String.format("%02d", postActivity.timelinePicker.getSelectedTimeRange().getStart().getMinute());
        postActivity.endTime = String.format("%02d", postActivity.timelinePicker.getSelectedTimeRange().getEndInclusive().getHour())
                + ":" + String.format("%02d", postActivity.timelinePicker.getSelectedTimeRange().getEndInclusive().getMinute());

        postActivity.edTime.setText(postActivity.startTime + " - " + postActivity.endTime);
        postActivity.setTimeLineVisable();

        // Taken once here, so taps always compare against this load's bookings.
        ArrayList<CalMettingRoom> arrayList = new ArrayList<>();

        for (MettingRoom mettingRoom : postActivity.mettingRoomArrayList) {
            arrayList.add(new CalMettingRoom(mettingRoom));
        }

        // Records where the finger lifted and returns false so the click listener still fires and
        // can read those coordinates.
        postActivity.timelinePicker.setOnTouchListener((v, event) -> {

            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                postActivity.lastTouchDownXY[0] = event.getX();
                postActivity.lastTouchDownXY[1] = event.getY();
            }

            return false;
        });

        postActivity.timelinePicker.setOnClickListener(v -> {

            float touchX = postActivity.lastTouchDownXY[0];
            float touchY = postActivity.lastTouchDownXY[1];

            // Removes the previous anchor only if it is still inside the container, so at most one
            // anchor stays.
            if (postActivity.pop_view != null && postActivity.containerLayout.findViewById(postActivity.pop_view.getId()) != null) {
                postActivity.containerLayout.removeView(postActivity.pop_view);
            }

            // A 20x20 view placed at the tap point, aligned to the picker's top, gives the popup
            // something to point at.
            postActivity.pop_view = new ImageView(postActivity);
            postActivity.pop_view.setId(GenerateViewId.get());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
            params.addRule(RelativeLayout.ALIGN_TOP, postActivity.timelinePicker.getId());
            params.setMargins((int) touchX, (int) touchY, 0, 0);
            postActivity.pop_view.setLayoutParams(params);
            postActivity.containerLayout.addView(postActivity.pop_view);

            for (CalMettingRoom booking : arrayList) {
                // Tap offset past the 16dp margin in timeline steps; for example touchX 248 with
                // 48 px margin and width 20 gives 10.0.
                float position = (touchX - Util.dpToPx(16)) / postActivity.width;

                // Only bookings for the room shown in the spinner whose range includes the tapped
                // position open a popup.
                if (postActivity.niceSpinner.getText().toString().equals(booking.room)) {
                    if (position >= booking.start_count && position <= booking.end_count) {
                        // Posted so the popup opens after the new anchor has been laid out.
                        postActivity.pop_view.post(() -> {

                            MettingRoomInfoPopupView popupView = new MettingRoomInfoPopupView(postActivity,
                                    booking.name, postActivity.date + " \n " + booking.start + " - " + booking.end, booking.room,
                                    booking.user)
                                    .setClickedView(postActivity.pop_view);
                            popupView.autoPosition(Auto.UP_AND_DOWN);
                            popupView.setThroughEvent(false, true);
                            popupView.show();
                        });
                    }
                }
            }

        });
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
