/* Stand-in for the com.github.zagum ExpandIconView (not served by the registry): a chevron pointing down (MORE) or
 * up (LESS). */
package com.github.zagum.expandicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ExpandIconView extends View {
    public static final int MORE = 0;
    public static final int LESS = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = MORE;

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF757575);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * This stub ignores animate and redraws the new chevron at once. The library can animate the
     * change.
     */
    public void setState(int state, boolean animate) {
        this.state = state;
        invalidate();
    }

    public void switchState() {
        setState(state == MORE ? LESS : MORE, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float tip = state == MORE ? h * 0.65f : h * 0.35f, ends = state == MORE ? h * 0.35f : h * 0.65f;
        canvas.drawLine(w * 0.25f, ends, w * 0.5f, tip, paint);
        canvas.drawLine(w * 0.5f, tip, w * 0.75f, ends, paint);
    }
}
