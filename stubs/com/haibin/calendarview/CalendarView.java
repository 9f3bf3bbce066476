/* Stand-in for the com.haibin.calendarview library's CalendarView (not served by the registry): a month grid with a
 * "yyyy年M月" header and previous/next buttons; a tap on a day selects it, a tap on the header opens a year list. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * This stub has no date range and never calls onCalendarOutOfRange, unlike the library,
         * which calls it when a day outside the range set on the view is picked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final TextView title;
    private final LinearLayout grid;
    private final ListView yearList;
    private final TextView[] cells = new TextView[42];
    private int year, month;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selected = new Calendar(getCurYear(), getCurMonth(), getCurDay());
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());

        LinearLayout header = new LinearLayout(context);
        TextView prev = cell("<");
        prev.setOnClickListener(v -> showMonth(year, month - 1));
        title = cell("");
        title.setOnClickListener(v -> showYears());
        TextView next = cell(">");
        next.setOnClickListener(v -> showMonth(year, month + 1));
        header.addView(prev, new LayoutParams(rowHeight, rowHeight));
        header.addView(title, new LayoutParams(0, rowHeight, 1));
        header.addView(next, new LayoutParams(rowHeight, rowHeight));
        addView(header);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        for (int r = -1; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                TextView cell = cell(r < 0 ? "日一二三四五六".substring(c, c + 1) : "");
                if (r >= 0) {
                    cells[r * 7 + c] = cell;
                    cell.setOnClickListener(v -> {
                        if (v.getTag() != null) select(new Calendar(year, month, (Integer) v.getTag()), true);
                    });
                }
                row.addView(cell, new LayoutParams(0, rowHeight, 1));
            }
            grid.addView(row);
        }
        addView(grid);

        yearList = new ListView(context);
        yearList.setVisibility(GONE);
        yearList.setOnItemClickListener((parent, view, position, id) -> {
            int chosen = (Integer) parent.getItemAtPosition(position);
            showMonth(chosen, month);
            if (yearListener != null) yearListener.onYearChange(chosen);
            closeYearSelectLayout();
        });
        addView(yearList, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight * 7));
        showMonth(selected.getYear(), selected.getMonth());
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private void showMonth(int y, int m) {
        year = m < 1 ? y - 1 : m > 12 ? y + 1 : y;
        month = m < 1 ? 12 : m > 12 ? 1 : m;
        title.setText(year + "年" + month + "月");
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            boolean isSelected = inMonth && year == selected.getYear() && month == selected.getMonth() && day == selected.getDay();
            cells[i].setText(inMonth ? String.valueOf(day) : "");
            cells[i].setTag(inMonth ? day : null);
            cells[i].setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);
            cells[i].setBackgroundColor(isSelected ? 0xFF1E88E5 : Color.TRANSPARENT);
        }
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        showMonth(year, month);
        if (selectListener != null) selectListener.onCalendarSelect(calendar, isClick);
    }

    private void showYears() {
        List<Integer> years = new ArrayList<>();
        for (int y = year - 10; y <= year + 10; y++) years.add(y);
        yearList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, years));
        yearList.setSelection(10);
        grid.setVisibility(GONE);
        yearList.setVisibility(VISIBLE);
    }

    /** Reports the selected day (today at first) to the listener at once, with isClick false. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null) listener.onCalendarSelect(selected, false);
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public boolean isYearSelectLayoutVisible() {
        return yearList.getVisibility() == VISIBLE;
    }

    public void closeYearSelectLayout() {
        yearList.setVisibility(GONE);
        grid.setVisibility(VISIBLE);
    }
}
