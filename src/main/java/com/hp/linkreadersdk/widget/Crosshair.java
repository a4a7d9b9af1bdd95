package com.hp.linkreadersdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The aiming frame drawn over the camera preview: four corner brackets. It blinks when a code is
 * found.
 */
public class Crosshair extends View {

    private static final float CORNER_FRACTION = 0.2f;
    private static final float STROKE_WIDTH = 6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CrosshairAnimator animator;

    public Crosshair(Context context) {
        super(context);
        init();
    }

    public Crosshair(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Crosshair(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        animator = new CrosshairAnimator(this);
    }

    public void blink() {
        animator.blink();
    }

    public void show() {
        animator.show();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = STROKE_WIDTH / 2;
        float left = inset;
        float top = inset;
        float right = getWidth() - inset;
        float bottom = getHeight() - inset;
        float cornerX = getWidth() * CORNER_FRACTION;
        float cornerY = getHeight() * CORNER_FRACTION;

        canvas.drawLine(left, top, left + cornerX, top, paint);
        canvas.drawLine(left, top, left, top + cornerY, paint);
        canvas.drawLine(right, top, right - cornerX, top, paint);
        canvas.drawLine(right, top, right, top + cornerY, paint);
        canvas.drawLine(left, bottom, left + cornerX, bottom, paint);
        canvas.drawLine(left, bottom, left, bottom - cornerY, paint);
        canvas.drawLine(right, bottom, right - cornerX, bottom, paint);
        canvas.drawLine(right, bottom, right, bottom - cornerY, paint);
    }
}
