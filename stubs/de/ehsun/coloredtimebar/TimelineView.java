/* Stand-in for the coloredtimebar library's TimelineView (not served by the registry): a bar from 06:00 to 20:00 with
 * the free ranges in green and the booked rest in grey, hour labels under it; the bar runs between the view's left and
 * right paddings, which the layouts set to meet the app's own tap-to-quarter-hour sums. */
package de.ehsun.coloredtimebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kotlin.ranges.ClosedRange;

public class TimelineView extends View {
    static final int DAY_START = 6 * 60, DAY_END = 20 * 60;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float density = getResources().getDisplayMetrics().density;
    List<ClosedRange<SimpleTime>> ranges = new ArrayList<>();

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (40 * density));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setAvailableRanges(List<? extends ClosedRange<SimpleTime>> availableRanges) {
        ranges = new ArrayList<>(availableRanges);
        invalidate();
    }

    /** Width of the bar between the paddings. */
    private float span() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** x of a time in minutes, linear over the bar between the paddings. */
    float toX(int minutes) {
        int m = Math.max(DAY_START, Math.min(DAY_END, minutes));
        return getPaddingLeft() + (m - DAY_START) * span() / (DAY_END - DAY_START);
    }

    /** time in minutes at x, inside the bar. */
    int toMinutes(float x) {
        int m = DAY_START + Math.round((x - getPaddingLeft()) * (DAY_END - DAY_START) / span());
        return Math.max(DAY_START, Math.min(DAY_END, m));
    }

    void fill(Canvas canvas, ClosedRange<SimpleTime> range, int color) {
        paint.setColor(color);
        canvas.drawRect(toX(range.getStart().toMinutes()), barTop(), toX(range.getEndInclusive().toMinutes()), barBottom(), paint);
    }

    float barTop() {
        return 4 * density;
    }

    float barBottom() {
        return Math.max(getHeight() - 16 * density, getHeight() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFBDBDBD);
        canvas.drawRect(toX(DAY_START), barTop(), toX(DAY_END), barBottom(), paint);
        for (ClosedRange<SimpleTime> range : ranges) fill(canvas, range, 0xFF4CAF50);
        drawSelection(canvas);
        paint.setColor(0xFF757575);
        for (int h = 6; h <= 20; h += 2) canvas.drawText(String.valueOf(h), toX(h * 60), getHeight() - 4 * density, paint);
    }

    void drawSelection(Canvas canvas) {
    }

    /** A range of two times; empty when it does not go forward. */
    static class Range implements ClosedRange<SimpleTime> {
        final SimpleTime start, end;

        Range(SimpleTime start, SimpleTime end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public SimpleTime getStart() {
            return start;
        }

        @Override
        public SimpleTime getEndInclusive() {
            return end;
        }

        @Override
        public boolean contains(SimpleTime value) {
            return start.compareTo(value) <= 0 && value.compareTo(end) <= 0;
        }

        @Override
        public boolean isEmpty() {
            return start.compareTo(end) >= 0;
        }
    }
}
