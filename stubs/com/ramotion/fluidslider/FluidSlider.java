// Stand-in for FluidSlider (com.ramotion.fluidslider, not served by any registry). A small working
// slider: a bar and a knob showing the position as 0..100; the position (0..1) follows the touch,
// and the end-tracking listener is called when the touch ends. knobRect is the knob's rect and
// valueRect the rect of its value text; their heights are set when the size changes, so an
// animation may move them up and down.
package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FluidSlider extends View {

    /** The knob. */
    public final RectF knobRect = new RectF();
    /** The value text inside the knob. */
    public final RectF valueRect = new RectF();

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private float position = 0.5f;
    private Function0<Unit> endTrackingListener;

    public FluidSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(103, 80, 164));
        knobPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public float getPosition() {
        return position;
    }

    /** Sets the position, kept within 0..1. */
    public void setPosition(float position) {
        this.position = Math.max(0f, Math.min(1f, position));
        invalidate();
    }

    public Function0<Unit> getEndTrackingListener() {
        return endTrackingListener;
    }

    public void setEndTrackingListener(Function0<Unit> endTrackingListener) {
        this.endTrackingListener = endTrackingListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float knob = knobSize();
        float top = (h - knob) / 2f;
        knobRect.set(knobRect.left, top, knobRect.left + knob, top + knob);
        valueRect.set(knobRect);
        float barHeight = knob / 3f;
        bar.set(getPaddingLeft(), (h - barHeight) / 2f, w - getPaddingRight(), (h + barHeight) / 2f);
    }

    /**
     * Draws a plain rounded bar and an oval knob holding the position as 0..100. The library draws
     * an animated fluid shape out of the bar, with start and end labels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bar, bar.height() / 2f, bar.height() / 2f, barPaint);
        float x = getPaddingLeft() + position * travel();
        knobRect.offsetTo(x, knobRect.top);
        valueRect.offsetTo(x, valueRect.top);
        canvas.drawOval(knobRect, knobPaint);
        float baseline = valueRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf((int) (position * 100)), valueRect.centerX(), baseline, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            // No start-tracking listener is called when a touch begins; this class has only the
            // end-tracking one, while the library has both.
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(event.getX());
                }
                if (endTrackingListener != null) {
                    endTrackingListener.invoke();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float range = travel();
        if (range > 0f) {
            setPosition((x - getPaddingLeft() - knobSize() / 2f) / range);
        }
    }

    private float travel() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - knobSize();
    }

    private float knobSize() {
        return Math.min(getHeight() - getPaddingTop() - getPaddingBottom(),
                48 * getResources().getDisplayMetrics().density);
    }
}
