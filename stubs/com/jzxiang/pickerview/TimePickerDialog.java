/* Stand-in for the jzxiang TimePickerDialog library (not served by the registry): instead of
 * wheels, an AlertDialog with the framework DatePicker between the min and max times. Every Type
 * picks a day; the wheel, colour and unit-text settings are accepted and not used. */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder config;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePicker picker = new DatePicker(getActivity());
        if (config.min > 0) {
            picker.setMinDate(config.min);
        }
        if (config.max > 0) {
            picker.setMaxDate(config.max);
        }
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(config.current);
        picker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        return new AlertDialog.Builder(getActivity())
                .setTitle(config.title)
                .setView(picker)
                .setNegativeButton(config.cancel, null)
                .setPositiveButton(config.sure, (d, which) -> {
                    // The picked day at the current time of day.
                    Calendar picked = Calendar.getInstance();
                    picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    if (config.callBack != null) {
                        config.callBack.onDateSet(this, picked.getTimeInMillis());
                    }
                })
                .create();
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancel = "取消", sure = "確定", title;
        private long min, max, current = System.currentTimeMillis();

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setMinMillseconds(long min) {
            this.min = min;
            return this;
        }

        public Builder setMaxMillseconds(long max) {
            this.max = max;
            return this;
        }

        public Builder setCurrentMillseconds(long current) {
            this.current = current;
            return this;
        }

        public Builder setYearText(String text) { return this; }
        public Builder setMonthText(String text) { return this; }
        public Builder setDayText(String text) { return this; }
        public Builder setCyclic(boolean cyclic) { return this; }
        public Builder setThemeColor(int color) { return this; }
        public Builder setType(Type type) { return this; }
        public Builder setWheelItemTextNormalColor(int color) { return this; }
        public Builder setWheelItemTextSelectorColor(int color) { return this; }
        public Builder setWheelItemTextSize(int size) { return this; }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
