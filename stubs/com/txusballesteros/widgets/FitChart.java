// Stand-in for FitChart's FitChart (library not served): a ring of values drawn with app.chart's LinearArc.
package com.txusballesteros.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.chart.LinearArc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FitChart extends View {
    private float minValue = 0f;
    private float maxValue = 100f;
    private final List<FitChartValue> values = new ArrayList<>();

    public FitChart(Context context) { super(context); }

    public FitChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setMinValue(float minValue) { this.minValue = minValue; }

    public void setMaxValue(float maxValue) { this.maxValue = maxValue; }

    /** Each value takes its share of the ring, the next one starting where the last ended. */
    public void setValues(Collection<FitChartValue> chartValues) {
        values.clear();
        float start = -90f;
        for (FitChartValue value : chartValues) {
            value.startAngle = start;
            value.sweepAngle = (value.maxValue - minValue) / (maxValue - minValue) * 360f;
            value.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            value.paint.setStyle(Paint.Style.STROKE);
            value.paint.setColor(value.strokeColor);
            start += value.sweepAngle;
            values.add(value);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        RectF bounds = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        for (FitChartValue value : values) {
            value.paint.setStrokeWidth(stroke);
            canvas.drawPath(new LinearArc(bounds, value).buildPath(1f, 0f), value.paint);
        }
    }
}
