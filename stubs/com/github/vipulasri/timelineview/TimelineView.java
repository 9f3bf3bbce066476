/* Stand-in for the com.github.vipulasri TimelineView (not served by the registry): a vertical line through the view
 * with a marker drawable centred on it. */
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    private final Paint paint = new Paint();
    private Drawable marker;

    /**
     * This stub reads no XML attributes and always draws a grey line. The library takes the
     * marker, line colours and line sizes from the view's attributes.
     */
    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFBDBDBD);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public void setMarker(Drawable marker, int color) {
        if (marker != null) DrawableCompat.setTint(marker.mutate(), color);
        setMarker(marker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2, cy = getHeight() / 2;
        canvas.drawLine(cx, 0, cx, getHeight(), paint);
        if (marker != null) {
            int r = Math.min(Math.min(cx, cy), (int) (12 * getResources().getDisplayMetrics().density));
            marker.setBounds(cx - r, cy - r, cx + r, cy + r);
            marker.draw(canvas);
        }
    }
}
