/*
 * Draws a vertical strip of 27 index labels, A to Z then #, each in an equal slice of the view's
 * height, and reports the label under the finger during a touch. onTouchEvent maps the y
 * coordinate to a slice, stores it in choose and redraws, so onDraw shows that label in the
 * highlight color. The listener fires only when the touched slice changes, and lifting or
 * cancelling clears the highlight.
 */
package com.xc.app.one_seven_two.ui.widget.selectcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 A-Z 字母索引条，触摸到某个字母时回调
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no label is highlighted; otherwise it is an index into LETTERS.
     */
    private int choose = -1;
    private final Paint paint = new Paint();

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float singleHeight = (float) getHeight() / LETTERS.length;
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Text size is 70% of a slice's height or 80% of the width, whichever is smaller; for
        // example, a bar 540px tall and 40px wide has 20px slices, so min(14, 32) gives text size
        // 14.
        paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom edge of slice i, so each letter is drawn inside its
            // own slice.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: on a 540px bar, a touch at y=105 gives 105/540*27 = 5.25, so index 5, which is
        // F. The cast truncates toward zero, so a touch up to one slice above the top still maps
        // to 0; indexes past 26 are dropped by the range check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                // Repeated moves within the same slice fail the index != choose test, so the
                // listener is not called again for that label.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Returning true claims the whole gesture, so move and up events keep arriving here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }
}
