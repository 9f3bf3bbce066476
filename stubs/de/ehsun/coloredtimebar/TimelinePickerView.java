/* Stand-in for the coloredtimebar library's TimelinePickerView (not served by the registry): the TimelineView bar with a
 * selected range in blue; a drag selects quarter hours inside one free range, a tap goes on to the click listener. */
package de.ehsun.coloredtimebar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.ClosedRange;

public class TimelinePickerView extends TimelineView {
    private ClosedRange<SimpleTime> selected;
    private Function2<SimpleTime, SimpleTime, Unit> listener;
    private ClosedRange<SimpleTime> dragRange;
    private float downX;
    private boolean dragging;

    public TimelinePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each entry is "HH:mm - HH:mm"; the selection becomes the first non-empty range, or the first range. */
    public void setAvailableTimeRange(List<String> availableTimeRange) {
        List<ClosedRange<SimpleTime>> parsed = new ArrayList<>();
        for (String text : availableTimeRange) {
            String[] parts = text.split("-");
            parsed.add(new Range(SimpleTime.parse(parts[0]), SimpleTime.parse(parts[1])));
        }
        selected = parsed.isEmpty() ? new Range(SimpleTime.ofMinutes(DAY_START), SimpleTime.ofMinutes(DAY_START)) : parsed.get(0);
        for (ClosedRange<SimpleTime> range : parsed) {
            if (!range.isEmpty()) {
                selected = range;
                break;
            }
        }
        setAvailableRanges(parsed);
    }

    public List<ClosedRange<SimpleTime>> getAvailableRanges() {
        return ranges;
    }

    public ClosedRange<SimpleTime> getSelectedTimeRange() {
        return selected;
    }

    public void setOnSelectedTimeRangeChangedListener(Function2<SimpleTime, SimpleTime, Unit> listener) {
        this.listener = listener;
    }

    @Override
    void drawSelection(Canvas canvas) {
        if (selected != null && !selected.isEmpty()) fill(canvas, selected, 0xFF1E88E5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                dragging = false;
                dragRange = null;
                SimpleTime at = SimpleTime.ofMinutes(toMinutes(x));
                for (ClosedRange<SimpleTime> range : ranges) {
                    if (!range.isEmpty() && range.contains(at)) dragRange = range;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && dragRange != null) dragTo(x);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) performClick();
                return true;
            default:
                return true;
        }
    }

    /** Selects the quarter-hour range between the drag's start and x, kept inside the free range it started in. */
    private void dragTo(float x) {
        int lo = dragRange.getStart().toMinutes(), hi = dragRange.getEndInclusive().toMinutes();
        int a = Math.round(toMinutes(downX) / 15f) * 15, b = Math.round(toMinutes(x) / 15f) * 15;
        int from = Math.max(lo, Math.min(a, b)), to = Math.min(hi, Math.max(a, b));
        if (from >= to) return;
        Range range = new Range(SimpleTime.ofMinutes(from), SimpleTime.ofMinutes(to));
        if (range.start.equals(selected.getStart()) && range.end.equals(selected.getEndInclusive())) return;
        selected = range;
        invalidate();
        if (listener != null) listener.invoke(range.start, range.end);
    }
}
