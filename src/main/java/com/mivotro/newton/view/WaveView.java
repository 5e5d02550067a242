/*
 * Draws a progress level as a liquid surface inside a circle, rectangle or drawable, with a main
 * wave and a fainter shadow wave that move continuously. A flowing animator shifts the horizontal
 * offsets and rebuilds the point lists on each frame. A rise animator moves the surface height dy
 * from its old value toward the level for the current progress. setProgress animates only after a
 * global layout pass under window focus has set isCompleteLayout; before that it only stores the
 * value. onDraw reads the shared points, offsets and dy, and reports progress changes to the
 * listener.
 */
package com.mivotro.newton.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.mivotro.newton.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 波浪视图
 */
public class WaveView extends View {
    private final String TAG = WaveView.class.getSimpleName();

    /**
     * Pixels added to the main wave offset on each flowing-animation frame, with the shadow
     * getting half; setSpeed accepts only these three values.
     */
    public static float SPEED_SLOW = 10;
    public static float SPEED_NORMAL = 30;
    public static float SPEED_FAST = 40;

    // 背景颜色
    private int backgroundColor = Color.WHITE;
    // 波浪颜色
    private int waveColor = Color.BLUE;
    // 每个波浪的宽度
    private float waveWidth = 0;
    // 波浪高度
    private float waveHeight = 10;
    // 上升动画
    private ValueAnimator riseAnimator;
    // 流动动画
    private ValueAnimator flowingAnimator;
    //外部最大值
    private long maxProgress;
    //当前进度
    private long progress;
    /**
     * The last progress handed to the listener, so onDraw reports each value once.
     */
    private long curProgress;
    //当前进度比例
    private float progressRatio;
    //进度监听器
    private ProgressListener progressListener;

    /**
     * 前景图形
     */
    public enum BackgroundShape {
        /**
         * 无
         */
        NONE,
        /**
         * 圆形
         */
        CIRCLE,
        /**
         * 矩形
         */
        RECT,
        /**
         * Drawable
         */
        DRAWABLE
    }

    // 前景图形
    private BackgroundShape backgroundShape;
    // 前景背景画笔
    private Paint wavePaint;
    // 路径
    private Path wavePath;
    // 影子路径
    private Path shadowPath;
    // 运动点集合
    private List<Point> pointList;
    // 影子运动点集合
    private List<Point> shadowPointList;
    // 点初始化标志
    private boolean isInitPoint;
    //开始初始化动画标志
    private boolean isStartAnimation;
    //动画播放结束标志
    private boolean isDone;
    //屏幕绘制完成标志
    private boolean isCompleteLayout;
    //窗口获取焦点标志
    boolean isHasWindowFocus = false;

    // Y轴的变化量，即高度
    private float dy;
    // 上个动画的Y轴结束位置
    private float old_dy = 0;
    // 可以继续上升的最大高度
    private float sum_dy = 0;

    /**
     * Pixels already risen from the bottom, sum_dy × (1 − progressRatio) after the last update;
     * the surface target is sum_dy − beforeDy.
     */
    private float beforeDy;

    // X轴的变化量
    private float dx;
    // 影子X轴的变化量
    private float shd_dx;

    // 投影波浪高度比率
    private float runRatio = 1.5f;
    // 流动速度
    private float speed = SPEED_NORMAL;

    public interface ProgressListener {
        void onProgress(boolean isFinish, long progress, long max);
    }

    public WaveView(Context context) {
        super(context);
        backgroundShape = BackgroundShape.CIRCLE;
        pointList = new ArrayList<>();
        shadowPointList = new ArrayList<>();
        isInitPoint = true;
        isStartAnimation = false;
        isDone = false;
        isCompleteLayout = false;
        dy = dx = shd_dx = beforeDy = 0f;
        progress = 0;
        curProgress = 0;
        progressRatio = 0;
        init(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundShape = BackgroundShape.CIRCLE;
        pointList = new ArrayList<>();
        shadowPointList = new ArrayList<>();
        isInitPoint = true;
        isStartAnimation = false;
        isDone = false;
        isCompleteLayout = false;
        dy = dx = shd_dx = beforeDy = 0f;
        progress = 0;
        curProgress = 0;
        progressRatio = 0;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
            int background = a.getColor(R.styleable.WaveView_backgroundColor, backgroundColor);
            int progressColor = a.getColor(R.styleable.WaveView_progressColor, waveColor);
            // The defaults are the current fields, so an unset max or progress stays 0; both
            // values are read as int and widened.
            int max = a.getInt(R.styleable.WaveView_max, (int) maxProgress);
            int progress = a.getInteger(R.styleable.WaveView_progress, (int) this.progress);
            a.recycle();

            backgroundColor = background;
            waveColor = progressColor;
            maxProgress = max;
            this.progress = progress;
        }

        wavePath = new Path();
        shadowPath = new Path();
        // With EVEN_ODD, each trough curve's area, which lies inside the filled region below the
        // surface, is cut out of it, while each crest curve's area above the surface is added.
        wavePath.setFillType(Path.FillType.EVEN_ODD);

        wavePaint = new Paint();
        wavePaint.setColor(backgroundColor);
        wavePaint.setStrokeWidth(1);
        // FILL FILL_AND_STROKE STROKE
        wavePaint.setStyle(Paint.Style.FILL);
        // 抗锯齿
        wavePaint.setAntiAlias(true);

        // Once the window has focus, sets the starting level without animation when progress is
        // above 0. The listener is removed only when maxProgress >= progress, so until then it
        // runs on every layout. isCompleteLayout, set here, is what lets setProgress animate.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i(WaveView.this.TAG, "绘制完成");
                if (isHasWindowFocus) {
                    isCompleteLayout = true;
                    if (maxProgress >= progress) {
                        if (progress > 0) {
                            // The remaining share, as in setProgress. Example: height 400, progress
                            // 25 of 100: beforeDy = 100 risen, dy = 400 - 100 = 300, a quarter full.
                            progressRatio = (float) (maxProgress - progress) / (float) maxProgress;
                            updateDyData(getHeight());
                            dy = sum_dy - beforeDy;
                        }
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure() isHasWindowFocus = " + isHasWindowFocus);
        // Only the first call with a width builds points; later measures leave them as they are.
        initPoint(getContext(), getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "onLayout() isHasWindowFocus = " + isHasWindowFocus);
    }

    @Override
    protected void onDraw(Canvas c) {
        int width = getWidth();
        int height = getHeight();
        wavePath.reset();
        shadowPath.reset();
        // setColor also replaces the alpha, which undoes the setAlpha(50) that the previous
        // frame's shadow left on the paint.
        wavePaint.setColor(backgroundColor);

        // 全新的图层，实现遮罩
        c.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // 绘制背景图形
        if (backgroundShape == BackgroundShape.CIRCLE) {
            c.drawCircle(width / 2f, height / 2f, width / 2f, wavePaint);
        } else if (backgroundShape == BackgroundShape.RECT) {
            c.drawRect(0, 0, width, height, wavePaint);
        } else if (backgroundShape == BackgroundShape.DRAWABLE) {
            // The DRAWABLE shape is always the platform ic_delete drawable, loaded again on every
            // draw.
            Drawable drawable = getResources().getDrawable(
                    android.R.drawable.ic_delete);
            drawableToBitmap(drawable, c);
        }
        // SRC_ATOP paints the waves only where the shape already has pixels in this layer, so they
        // are clipped to it; with NONE the mode stays unset and the waves draw without this
        // clipping.
        if (backgroundShape != BackgroundShape.NONE) {
            wavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
        // 绘制波浪
        wavePaint.setColor(waveColor);
        float eX = 0;
        // Each point opens its own subpath: a quadratic curve one waveWidth to the right, whose
        // control sits waveHeight above the surface for even i and below it for odd i. Example: dy
        // 300, waveHeight 10, waveWidth 200: i 0 curves from (0, 300) via (100, 290) to (200,
        // 300).
        for (int i = 0; i < pointList.size(); i++) {
            // 路径点
            if (pointList.size() > i) {
                Point p = pointList.get(i);
                eX = p.x;
                wavePath.moveTo(eX, dy);
                wavePath.quadTo(
                        eX + waveWidth / 2,
                        ((i + 1) % 2 == 0 ? dy + waveHeight : dy - waveHeight),
                        eX + waveWidth,
                        dy);
            }
        }
        // 补画最后一段路径
        if (eX >= width) {
            wavePath.lineTo(width, height);
            wavePath.lineTo(0, height);
            wavePath.lineTo(0, dy);
            wavePath.close();
            c.drawPath(wavePath, wavePaint);
        }

        // 画投影
        wavePaint.setAlpha(50);
        // Shadow curves run leftward from each point shifted by shd_dx, with amplitude waveHeight
        // × runRatio (15 with the defaults); the closing edges mirror the main wave's and need the
        // last point at −width or less.
        for (int i = 0; i < shadowPointList.size(); i++) {
            // 路径点
            if (shadowPointList.size() > i) {
                Point p = shadowPointList.get(i);
                eX = p.x + shd_dx;
                shadowPath.moveTo(eX, dy);
                shadowPath.quadTo(
                        eX - waveWidth / 2,
                        ((i + 1) % 2 == 0 ? dy + waveHeight * runRatio : dy
                                - waveHeight * runRatio),
                        eX - waveWidth,
                        dy);
            }
        }
        // 补画最后一段路径
        if (eX <= -width) {
            shadowPath.lineTo(0, height);
            shadowPath.lineTo(width, height);
            shadowPath.lineTo(width, dy);
            shadowPath.close();
            c.drawPath(shadowPath, wavePaint);
        }

        // Clearing the mode before restore keeps the next frame's shape from being drawn with
        // SRC_ATOP.
        wavePaint.setXfermode(null);
        c.restore();

        if (progressListener != null) {
            // Callbacks happen only during a draw and only once per distinct value; once max is
            // reached, isDone blocks further calls until setMaxProgress, setProgressListener or
            // resetWave clears it.
            if (!isDone && curProgress != progress) {
                progressListener.onProgress(progress == maxProgress, progress, maxProgress);
                curProgress = progress;
            }
            if (progress == maxProgress) {
                isDone = true;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.i(TAG, "onWindowFocusChanged() hasWindowFocus = " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
        isHasWindowFocus = hasWindowFocus;
        // The first focus change starts the flowing animation even when focus is being lost, in
        // which case it is cancelled right after.
        if (!isStartAnimation) {
            isStartAnimation = true;
            flowingAnimation();
        }
        // 失去窗体焦点，动画暂停
        if (!hasWindowFocus) {
            if (null != flowingAnimator) {
                flowingAnimator.cancel();
            }
            if (null != riseAnimator) {
                // end() moves the rise to its final value and fires the end listener, leaving dy
                // at the target while focus is away.
                riseAnimator.end();
            }
        }
        // 获得窗体焦点，动画恢复
        else {
            if (null != flowingAnimator && !flowingAnimator.isRunning()) {
                flowingAnimation();
            }
            // For progress above 0, re-sending the stored value recomputes the same target, so
            // beforeDy is unchanged and the new rise has an offset of 0.
            if (null != riseAnimator && !riseAnimator.isRunning()) {
                setProgress(this.progress);
            }
            invalidate();
        }
    }

    /**
     * Runs once, so the first measured width above 0 fixes waveWidth for the life of the view.
     * Example: w 500 gives waveWidth 200 and points 3, so 13 points at x 0, 200 … 2400. dy = h puts
     * the surface at the bottom.
     */
    private void initPoint(Context context, int w, int h) {
        if (isInitPoint && w > 0) {
            isInitPoint = false;
            pointList.clear();
            shadowPointList.clear();

            waveWidth = (float) (w / 2.5);
            // 起始高度
            dy = h;
            Log.i(TAG, "dy = " + dy);

            int pointX;
            Point point;

            // 计算波浪坐标集合
            int points = Math.round((float) w / (float) waveWidth);

            pointX = 0;
            Log.i(TAG, "begin point (" + pointX + " , " + dy + ")");
            for (int i = 0; i < (points * 4 + 1); i++) {
                point = new Point();
                point.y = (int) dy;
                if (i == 0) {
                    point.x = pointX;
                } else {
                    pointX = (int) (pointX + waveWidth);
                    point.x = pointX;
                }

                pointList.add(point);
            }

            // 计算投影波浪坐标集合
            pointX = w;
            // The shadow list starts at the right edge and steps left: for w 500, x runs 500, 300,
            // 100 … −1900.
            for (int i = 0; i < (points * 4 + 1); i++) {
                point = new Point();
                point.y = (int) dy;
                if (i == 0) {
                    point.x = pointX;
                } else {
                    pointX = (int) (pointX - waveWidth);
                    point.x = pointX;
                }

                shadowPointList.add(point);
            }
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        // Clearing isDone lets the new listener be told of the next change even if progress has
        // already hit max.
        this.progressListener = progressListener;
        this.isDone = false;
    }

    /**
     * 设置流动速度
     *
     * @param speed
     */
    public void setSpeed(float speed) {
        // The comparison is an exact float match, and any other value is ignored. An accepted
        // value restarts both offsets at 0, so the waves jump back to their starting phase.
        if (speed == SPEED_FAST
                || speed == SPEED_NORMAL || speed == SPEED_SLOW) {
            this.speed = speed;
            dx = 0f;
            shd_dx = 0f;
        }
    }

    /**
     * 设置背景形状
     *
     * @param backgroundShape
     */
    public void setBackgroundShape(BackgroundShape backgroundShape) {
        this.backgroundShape = backgroundShape;
    }

    /**
     * 设置背景色
     *
     * @param backgroundColor
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Overrides View's method without calling super, so only the shape color changes; like the
        // other setters it doesn't invalidate, and the change shows on the next draw.
        this.backgroundColor = backgroundColor;
    }

    /**
     * 设置波浪色
     *
     * @param waveColor
     */
    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
    }

    public void setMaxProgress(long max) {
        // The surface doesn't move here; the new max takes effect on the next setProgress.
        maxProgress = max;
        this.isDone = false;
    }

    public void setProgress(long p) {
        Log.i(TAG, "setProgress() progress = " + p);
        // 强制上升动画停止
        if (riseAnimator != null && riseAnimator.isRunning()) {
            riseAnimator.end();
        }
        progress = p;
        // 若设置进度为0,则重置绘版
        if (progress == 0) {
            resetWave(getHeight());
        }
        // Before layout has completed under focus, the value is only stored; values above
        // maxProgress are stored but move nothing. Example: max 100 and p 75 give progressRatio
        // 0.25.
        if (isCompleteLayout) {
            long remaining = maxProgress - p;
            if (maxProgress >= p) {
                progressRatio = (float) remaining / (float) maxProgress;
                updateProgress();
            }
        }
    }

    public long getProgress() {
        return progress;
    }

    public long getMaxProgress() {
        return maxProgress;
    }

    /**
     * 刷新坐标集
     */
    private void refreshPoints(int w) {
        // Rebuilt from scratch on every flowing frame; it relies on waveWidth from initPoint and
        // uses the current width for the point count.
        pointList.clear();
        shadowPointList.clear();

        int pointX;
        Point point;

        // 计算波浪坐标集合
        int points = Math.round((float) w / (float) waveWidth);

        // The main wave starts at −dx, so a growing dx moves it left. Because crest and trough
        // alternate, wrapping dx from 2 × waveWidth to 0 shifts the wave by one full period and
        // isn't visible.
        pointX = (int) -dx;
        for (int i = 0; i < (points * 4 + 1); i++) {
            point = new Point();
            point.y = (int) dy;
            if (i == 0) {
                point.x = pointX;
            } else {
                pointX = (int) (pointX + waveWidth);
                point.x = pointX;
            }

            pointList.add(point);
        }

        // 计算投影波浪坐标集合
        pointX = w;
        for (int i = 0; i < (points * 4 + 1); i++) {
            point = new Point();
            point.y = (int) dy;
            if (i == 0) {
                point.x = pointX;
            } else {
                pointX = (int) (pointX - waveWidth);
                point.x = pointX;
            }

            shadowPointList.add(point);
        }
    }

    /**
     * 重置波浪
     *
     * @param h
     */
    public void resetWave(int h) {
        this.isDone = false;
        // Puts the surface at the bottom with nothing risen, without redrawing; sum_dy and old_dy
        // are kept.
        dy = h;
        beforeDy = 0;
    }

    /**
     * Sets sum_dy once, to the height at the first focused call, so later size changes don't alter
     * it. The return value is the further rise needed, truncated to int. Example: height 400,
     * going from 25 to 75 of 100: beforeDy 100, target 300, offset 200; going back to 50 gives
     * −100.
     */
    private int updateDyData(int h) {
        // 存储最大高度
        if (sum_dy == 0 && isHasWindowFocus) {
            sum_dy = h;
        }
        // 存储上个动画的Y轴结束位置
        old_dy = dy;
        // 更新
        int offsetDy = (int) (sum_dy - (sum_dy * progressRatio) - beforeDy);
        beforeDy = sum_dy - (sum_dy * progressRatio);
        return offsetDy;
    }

    /**
     * The flowing animation stops while the view is out of a window and starts again when it is
     * attached to a focused one (or when its window regains focus).
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != flowingAnimator && !flowingAnimator.isRunning() && hasWindowFocus()) {
            flowingAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != flowingAnimator) {
            flowingAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 更新视图进度
     */
    private void updateProgress() {
        riseAnimation();
    }

    /**
     * 波浪流动动画
     */
    private void flowingAnimation() {
        // The animated value is never read, because the animator only serves as an endless
        // per-frame tick. Speed is therefore in pixels per frame, and the 0–100 range and 100 ms
        // duration don't set the pace.
        flowingAnimator = ValueAnimator.ofFloat(0f, 100f).setDuration(100);
        flowingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flowingAnimator.addUpdateListener(animation -> {
            dx = dx + speed;
            // The shadow moves at half speed; both offsets wrap at two waveWidths, one full
            // crest-and-trough period.
            shd_dx = shd_dx + speed / 2;
            if (shd_dx >= waveWidth * 2) {
                shd_dx = 0;
            }
            if (dx >= waveWidth * 2) {
                dx = 0;
            }
            refreshPoints(getWidth());
            postInvalidate();//更新UI操作
        });
        flowingAnimator.start();
    }

    /**
     * 更新进度动画
     */
    private void riseAnimation() {
        // Runs only with window focus and while dy is above 0; otherwise the progress fields
        // change but beforeDy, old_dy and dy stay as they are.
        if (isHasWindowFocus) {
            Log.i(TAG, "move dy " + dy);
            if (dy > 0) {
                int offsetDy = updateDyData(getHeight());
                // Example: from dy 400 and beforeDy 0, with height 400 and p 25 of 100: offsetDy = 100,
                // dy animates 400 → 300 over 500 ms and ends at sum_dy - beforeDy = 300.
                riseAnimator = ValueAnimator.ofFloat(0f, offsetDy).setDuration(500);
                riseAnimator.setInterpolator(new LinearInterpolator());
                riseAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Snaps dy to the exact target, which the int-truncated offset could miss
                        // by a fraction of a pixel.
                        dy = sum_dy - beforeDy;
                    }
                });
                riseAnimator.addUpdateListener(animation -> {
                    float m = (Float) animation.getAnimatedValue();
                    // dy moves up from old_dy by the animated amount; a negative offset, from
                    // lowered progress, moves it down.
                    dy = old_dy - m;
                    Log.i("yuan", "move m " + m + "dy " + dy);
                });
                riseAnimator.start();
            }
        }
    }

    /**
     * Drawable转 Bitmap
     *
     * @param drawable
     * @param canvas
     */
    private void drawableToBitmap(Drawable drawable, Canvas canvas) {
        // The drawable is drawn straight onto the canvas, stretched to the canvas size. The bitmap
        // is a newly created one with nothing drawn into it, and it is put down first with the
        // wave paint.
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        Bitmap bitmap = Bitmap
                .createBitmap(
                        w,
                        h,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        canvas.drawBitmap(bitmap, 0, 0, wavePaint);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
    }
}
