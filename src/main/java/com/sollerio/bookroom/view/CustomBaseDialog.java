/*
 * Shows a booking result dialog with three buttons. One opens a mail composer prefilled for the
 * participants, one opens the device calendar's event editor with the meeting's time, title,
 * description and room, and one closes the dialog. The constructor only stores the values.
 * Listeners are attached in setUiBeforShow and rely on the buttons found in onCreateView.
 */
package com.sollerio.bookroom.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import butterknife.ButterKnife;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.sollerio.bookroom.Module.T;
import com.sollerio.bookroom.R;

import de.cketti.mailto.EmailIntentBuilder;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomBaseDialog extends BaseDialog<CustomBaseDialog> {

    StateButton email;
    StateButton calendar;
    StateButton exit;
    String room, name, date, start, end, description;
    Context context;
    String result;
    ArrayList<String> sendEmail;

    public CustomBaseDialog(Context context, String room, String name, String date, String start, String end, String description, String result, ArrayList<String> sendEmail) {
        super(context);
        this.context = context;
        this.room = room;
        this.name = name;
        this.date = date;
        this.start = start;
        this.end = end;
        this.description = description;
        this.result = result;
        this.sendEmail = sendEmail;
    }

    @Override
    public View onCreateView() {
        // The dialog takes 85% of the screen width, and the layout gets a white background with
        // 5dp rounded corners.
        widthScale(0.85f);
        View inflate = View.inflate(mContext, R.layout.dialog_custom_base, null);
        email = inflate.findViewById(R.id.email);
        calendar = inflate.findViewById(R.id.calendar);
        exit = inflate.findViewById(R.id.exit);
        ButterKnife.bind(this, inflate);
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));
        return inflate;

    }

    @Override
    public void setUiBeforShow() {
        email.setOnClickListener(v -> {
            // Recipients come from sendEmail, the subject is a fixed prefix followed by the
            // meeting name, and the body is the result text.
            EmailIntentBuilder.from(context).to(sendEmail).subject("[GTMC會議通知] " + name).body(result).start();
        });

        calendar.setOnClickListener(v -> {
            // date must be year/month/day separated by '/', and start and end must be hour:minute
            // separated by ':'. Other shapes throw when parsed.
            String[] date_split = date.split("/");
            String[] start_split = start.split(":");
            String[] end_split = end.split(":");
            // The month in the date string is 1-based; Calendar months are 0-based
            Calendar startTime = Calendar.getInstance();
            // The five-argument set keeps the seconds and milliseconds of the current time from
            // getInstance, so both event times carry them.
            startTime.set(Integer.parseInt(date_split[0]), Integer.parseInt(date_split[1]) - 1, Integer.parseInt(date_split[2]), Integer.parseInt(start_split[0]), Integer.parseInt(start_split[1]));

            Calendar endTime = Calendar.getInstance();
            endTime.set(Integer.parseInt(date_split[0]), Integer.parseInt(date_split[1]) - 1, Integer.parseInt(date_split[2]), Integer.parseInt(end_split[0]), Integer.parseInt(end_split[1]));
            // ACTION_EDIT on the events URI opens an event editor prefilled with these extras,
            // with the event marked busy.
            Intent intent = new Intent(Intent.ACTION_EDIT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                    .putExtra(CalendarContract.Events.TITLE, name)
                    .putExtra(CalendarContract.Events.DESCRIPTION, description)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, room)
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // Any failure to start the editor leads here, not only a missing handler. The
                // calendar app's store page is then opened, through the market scheme first and
                // through the web store URL if nothing handles that scheme.
                T.showShort(context, "您尚未安裝Google日曆，請先行安裝");
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.google.android.calendar")));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + "com.google.android.calendar")));
                }
            }
        });

        exit.setOnClickListener(v -> {
            dismiss();
        });


    }
}
