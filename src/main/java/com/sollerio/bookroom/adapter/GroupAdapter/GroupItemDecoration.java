/*
 * Works in two passes over the same test. getItemOffsets reserves a 32 dp band above every row
 * that starts a group. onDraw then paints that band and the group's title into the reserved space
 * for each group-start row on screen. Both passes ask the adapter through isGroupStart, so the
 * bands and offsets stay in step.
 */
package com.sollerio.bookroom.adapter.GroupAdapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a band above the first row of each group of a GroupRecyclerAdapter and draws the group's
 * title there. With any other adapter it adds no space and draws nothing.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mBandPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GroupItemDecoration() {
        mBandPaint.setColor(0xFFF2F2F2);
        mTextPaint.setColor(0xFF555555);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION comes back for views being removed; isGroupStart turns it into no offset.
        int position = parent.getChildAdapterPosition(view);
        if (isGroupStart(parent, position)) {
            outRect.top = bandHeight(parent);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = bandHeight(parent);
        float density = parent.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(14 * density);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isGroupStart(parent, position)) {
                continue;
            }
            // The band ends at the child's top and extends upward by the reserved height. Example:
            // at density 2 it is 64 px, from top-64 to top.
            int bottom = child.getTop();
            c.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, mBandPaint);
            // baseline centred in the band
            float baseline = bottom - height / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
            // The cast holds because isGroupStart returned true only for a GroupRecyclerAdapter; a
            // null title prints as "null".
            String title = String.valueOf(((GroupRecyclerAdapter<?, ?>) parent.getAdapter()).getGroupTitle(position));
            c.drawText(title, parent.getPaddingLeft() + 16 * density, baseline, mTextPaint);
        }
    }

    private static boolean isGroupStart(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The upper bound guards positions past the end while the adapter's data is changing.
        return adapter instanceof GroupRecyclerAdapter && position != RecyclerView.NO_POSITION
                && position < adapter.getItemCount() && ((GroupRecyclerAdapter<?, ?>) adapter).isGroupStart(position);
    }

    private static int bandHeight(RecyclerView parent) {
        // 32 dp truncated to whole pixels; at density 1.5 this is 48.
        return (int) (32 * parent.getResources().getDisplayMetrics().density);
    }
}
