/* Stand-in for the HappyBubble library's BubbleDialog (not served by the registry): a small dialog
 * in a bubble drawn in code, placed below the clicked view, or above it when there is no room below. */
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

@SuppressWarnings("unchecked")
public class BubbleDialog extends Dialog {
    private final FrameLayout bubble;
    private final Bubble background;
    private final int pad, arrow;
    private View clickedView;
    private Auto auto;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        float dp = context.getResources().getDisplayMetrics().density;
        pad = (int) (10 * dp);
        arrow = (int) (8 * dp);
        background = new Bubble(arrow, 6 * dp);
        bubble = new FrameLayout(context);
        bubble.setBackground(background);
        setContentView(bubble);
    }

    public <T extends BubbleDialog> T setClickedView(View view) {
        clickedView = view;
        return (T) this;
    }

    public <T extends BubbleDialog> T addContentView(View view) {
        bubble.addView(view);
        return (T) this;
    }

    /** Which way the bubble may move when it does not fit; UP_AND_DOWN flips it up. */
    public <T extends BubbleDialog> T autoPosition(Auto auto) {
        this.auto = auto;
        return (T) this;
    }

    /** throughEvent: touches outside reach the screen below; cancelable: a touch outside closes. */
    public <T extends BubbleDialog> T setThroughEvent(boolean throughEvent, boolean cancelable) {
        if (throughEvent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        setCanceledOnTouchOutside(cancelable);
        return (T) this;
    }

    @Override
    public void show() {
        if (clickedView != null) {
            place();
        }
        super.show();
    }

    private void place() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Rect frame = new Rect();
        clickedView.getWindowVisibleDisplayFrame(frame);
        int[] loc = new int[2];
        clickedView.getLocationOnScreen(loc);
        bubble.setPadding(pad, pad + arrow, pad, pad);
        bubble.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = bubble.getMeasuredWidth(), h = bubble.getMeasuredHeight();
        int y = loc[1] + clickedView.getHeight();
        // Only the up-and-down flip exists here, and only when there is room above and
        // autoPosition(UP_AND_DOWN) was set; the library's LEFT_AND_RIGHT and AROUND moves and its
        // setPosition choice of side have no counterpart, so the bubble always stays centred on
        // the clicked view.
        boolean up = y + h > frame.bottom && loc[1] - h >= frame.top
                && auto == Auto.UP_AND_DOWN;
        if (up) {
            y = loc[1] - h;
            bubble.setPadding(pad, pad, pad, pad + arrow);
        }
        float centerX = loc[0] + clickedView.getWidth() / 2f;
        int x = Math.max(0, Math.min((int) centerX - w / 2, dm.widthPixels - w));
        background.up = up;
        background.arrowX = centerX - x;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = x;
        lp.y = y - frame.top;
        lp.width = w;
        lp.height = h;
        getWindow().setAttributes(lp);
    }

    /** A white rounded card with a grey outline and an arrow pointing at the clicked view. */
    private static class Bubble extends Drawable {
        final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), line = new Paint(Paint.ANTI_ALIAS_FLAG);
        final float arrow, radius;
        boolean up;
        float arrowX;

        Bubble(float arrow, float radius) {
            this.arrow = arrow;
            this.radius = radius;
            fill.setColor(Color.WHITE);
            line.setColor(Color.LTGRAY);
            line.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            RectF card = new RectF(b.left + 1, b.top + (up ? 1 : arrow), b.right - 1, b.bottom - (up ? arrow : 1));
            float x = Math.max(card.left + radius + arrow, Math.min(arrowX, card.right - radius - arrow));
            float base = up ? card.bottom : card.top, tip = up ? b.bottom - 1 : b.top + 1;
            Path path = new Path();
            path.addRoundRect(card, radius, radius, Path.Direction.CW);
            path.moveTo(x - arrow, base);
            path.lineTo(x, tip);
            path.lineTo(x + arrow, base);
            path.close();
            canvas.drawPath(path, fill);
            canvas.drawPath(path, line);
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
