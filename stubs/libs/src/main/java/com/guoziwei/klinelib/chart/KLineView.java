// Stand-in for klinelib (a JitPack chart library, not on Maven Central): a plain stand-in for its
// chart renderer. It keeps the data it is given and draws it plainly: a polyline of the close
// prices (for minute data also one of the average prices), scaled to the view, and after
// setLimitLine() a dashed horizontal line at the last close. compact (the small chart on a detail
// screen) leaves out the text of the highest and lowest price.
package com.guoziwei.klinelib.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.guoziwei.klinelib.model.HisData;

import java.util.ArrayList;
import java.util.List;

public class KLineView extends View {
    private static final int PRICE_COLOR = 0xFF1E88E5;
    private static final int AVERAGE_COLOR = 0xFFFFA000;
    private static final int LIMIT_COLOR = 0xFFE53935;

    private final boolean compact;
    private final List<HisData> data = new ArrayList<>();
    private boolean minuteData;
    private boolean limitLine;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KLineView(Context context, boolean compact) {
        super(context);
        this.compact = compact;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Minute (time-sharing) data: price in close, average price in avePrice. */
    public void initChartPriceData(List<HisData> list) {
        setData(list, true);
    }

    /** Daily candles. */
    public void initChartKData(List<HisData> list) {
        setData(list, false);
    }

    /** Marks the last close with a horizontal line. */
    public void setLimitLine() {
        limitLine = true;
        invalidate();
    }

    private void setData(List<HisData> list, boolean minute) {
        data.clear();
        data.addAll(list);
        minuteData = minute;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (HisData d : data) {
            min = Math.min(min, d.getClose());
            max = Math.max(max, d.getClose());
            if (minuteData) {
                min = Math.min(min, d.getAvePrice());
                max = Math.max(max, d.getAvePrice());
            }
        }
        float pad = textPaint.getTextSize();
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        drawLine(canvas, false, min, max, left, top, right, bottom, PRICE_COLOR);
        if (minuteData) {
            drawLine(canvas, true, min, max, left, top, right, bottom, AVERAGE_COLOR);
        }
        if (limitLine) {
            float y = y(data.get(data.size() - 1).getClose(), min, max, top, bottom);
            linePaint.setColor(LIMIT_COLOR);
            linePaint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0));
            canvas.drawLine(left, y, right, y, linePaint);
            linePaint.setPathEffect(null);
        }
        if (!compact) {
            canvas.drawText(String.valueOf(max), left, top - textPaint.descent(), textPaint);
            canvas.drawText(String.valueOf(min), left, bottom - textPaint.ascent(), textPaint);
        }
    }

    private void drawLine(Canvas canvas, boolean average, float min, float max,
                          float left, float top, float right, float bottom, int color) {
        Path path = new Path();
        int n = data.size();
        for (int i = 0; i < n; i++) {
            HisData d = data.get(i);
            float x = n == 1 ? left : left + (right - left) * i / (n - 1);
            float y = y(average ? d.getAvePrice() : d.getClose(), min, max, top, bottom);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (n == 1) {
            path.lineTo(right, y(average ? data.get(0).getAvePrice() : data.get(0).getClose(), min, max, top, bottom));
        }
        linePaint.setColor(color);
        canvas.drawPath(path, linePaint);
    }

    /** Screen y of a price; a flat series sits in the middle. */
    private static float y(float value, float min, float max, float top, float bottom) {
        if (max <= min) {
            return (top + bottom) / 2;
        }
        return bottom - (value - min) / (max - min) * (bottom - top);
    }
}
