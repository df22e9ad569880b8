// Stand-in for the DonutProgress view of the circleprogress library (com.github.lzyzsd:circleprogress),
// which no registry here serves: a ring that fills with the progress, the percentage in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private static final int MAX = 100;
    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Progress from 0 to 100; values outside are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        ringPaint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        ringPaint.setColor(Color.GRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(66, 145, 241));
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, ringPaint);
        textPaint.setTextSize(size / 4f);
        canvas.drawText(progress + "%", size / 2, size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, as wide as it is given; 100 pixels where nothing is given.
        int size = Math.min(resolveSize(100, widthMeasureSpec), resolveSize(100, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }
}
