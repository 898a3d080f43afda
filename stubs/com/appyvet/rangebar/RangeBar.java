/*
 * Stand-in for the RangeBar library (com.appyvet:material-rangebar), which no registry here
 * serves (stubs/). A horizontal bar of ticks from android:min to android:max in steps of
 * android:stepSize; a touch moves the right pin to the nearest tick and tells the listener. The
 * left pin stays on the first tick.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final float start;
    private final float step;
    private final int tickCount;
    private int rightIndex;
    private OnRangeBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        start = attrs.getAttributeIntValue(ANDROID, "min", 0);
        int end = attrs.getAttributeIntValue(ANDROID, "max", 100);
        step = attrs.getAttributeFloatValue(ANDROID, "stepSize", 1);
        tickCount = (int) ((end - start) / step) + 1;
        paint.setColor(0xFFFF9800);
        paint.setStrokeWidth(6);
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public String getRightPinValue() {
        return valueAt(rightIndex);
    }

    private String valueAt(int index) {
        float value = start + index * step;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || !isEnabled()) {
            return false;
        }
        float fraction = Math.min(1f, Math.max(0f, (event.getX() - getPaddingLeft()) / width));
        int index = Math.round(fraction * (tickCount - 1));
        if (index != rightIndex) {
            rightIndex = index;
            invalidate();
            if (listener != null) {
                listener.onRangeChangeListener(this, 0, rightIndex, valueAt(0), valueAt(rightIndex));
            }
        }
        return true;
    }

    /**
     * Draws only one line and one circle for the right pin. The library's bar also draws tick
     * marks, a left pin and value labels on its pins.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        canvas.drawLine(left, y, right, y, paint);
        float pin = left + (right - left) * rightIndex / Math.max(1, tickCount - 1);
        canvas.drawCircle(pin, y, y / 2, paint);
    }
}
