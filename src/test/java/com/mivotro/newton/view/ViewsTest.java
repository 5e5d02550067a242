/*
 * Exercises the custom views in view/ by laying them out at a fixed size and drawing them into
 * Recorder, a Canvas that stores the bitmaps, the source rect and the path count it is asked to
 * draw instead of rasterising them. The WaveView checks read its private dy, riseAnimator and
 * flowingAnimator fields by reflection. They advance the main looper's clock to run the rise
 * animation, and attach and detach the view from an activity window to start and stop its flow.
 */
package com.mivotro.newton.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.mivotro.newton.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// the custom views in view/, drawn into a canvas that records what they draw
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void strokeTextKeepsItsColorsAndEndsWithAPlainPaint() {
        // The last two arguments become the outer and inner colors.
        StrokeTextView view = new StrokeTextView(context, null, 0, Color.RED, Color.BLUE);
        assertEquals(Color.RED, view.mOuterColor);
        assertEquals(Color.BLUE, view.mInnerColor);
        view.setText("Hi");
        draw(view, 200, 100);
        // After drawing, the paint must be back in FILL style, even if it was switched to another
        // style along the way.
        assertEquals(Paint.Style.FILL, view.m_TextPaint.getStyle());
    }

    @Test
    public void indicatorsDrawTheirWholeResourceBitmaps() {
        IndicatorImageView image = new IndicatorImageView(context);
        image.setIndicator(IndicatorImageView.Position.BOTTOM_RIGHT, R.mipmap.ic_search);
        image.setIndicator(IndicatorImageView.Position.TOP_LEFT, R.mipmap.ic_sort_up);
        Bitmap search = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_search)).getBitmap();
        // Recorder keeps the source of the last scaled bitmap, which must span the whole search
        // bitmap, from 0,0 to its width and height.
        assertEquals(new Rect(0, 0, search.getWidth(), search.getHeight()), draw(image, 200, 100).source);

        // dropping one view's indicator leaves the resource's bitmap usable for the next
        IndicatorTextView first = new IndicatorTextView(context);
        first.setIndicator(R.mipmap.ic_search);
        // Clearing the first view's indicator must not recycle the bitmap that the resource shares
        // with the second view.
        first.setNoIndicator();
        IndicatorTextView second = new IndicatorTextView(context);
        second.setIndicator(R.mipmap.ic_search);
        assertFalse(search.isRecycled());
        // The second view draws exactly one bitmap in place.
        assertEquals(1, draw(second, 200, 100).bitmaps.size());
    }

    @Test
    public void waveRisesToEachNewProgress() throws Exception {
        WaveView empty = shownWave(0);
        // Even at zero progress, the wave draws at least one path.
        assertTrue(draw(empty, 200, 400).paths > 0);
        empty.setProgress(50);
        idle(1000);
        // On a 400 px height with max 100, the surface sits 400 - 400 * progress / 100 from the
        // top: 50 gives 200 and 25 gives 300.
        assertEquals(200f, level(empty), 0.5f);

        WaveView quarter = shownWave(25);
        assertEquals(300f, level(quarter), 0.5f);
        quarter.setProgress(50);
        ((ValueAnimator) field(quarter, "riseAnimator")).setCurrentFraction(0.5f);
        assertEquals("halfway up", 250f, level(quarter), 0.5f);
        idle(1000);
        assertEquals(200f, level(quarter), 0.5f);
    }

    @Test
    public void waveFlowsOnlyWhileInAWindow() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout root = new FrameLayout(screen.get());
        screen.get().setContentView(root);
        WaveView wave = new WaveView(screen.get());
        root.addView(wave);
        // Window focus goes to the activity, the looper runs, and then focus goes to the wave
        // directly; its flow should then be running.
        screen.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        wave.onWindowFocusChanged(true);
        ValueAnimator flowing = (ValueAnimator) field(wave, "flowingAnimator");
        assertTrue(flowing.isRunning());

        root.removeView(wave);
        // Removing the view from the window stops the flow; after it is re-added, the field is
        // read again, so whichever animator it then holds must be running.
        assertFalse(flowing.isRunning());
        root.addView(wave);
        assertTrue(((ValueAnimator) field(wave, "flowingAnimator")).isRunning());
    }

    /** A 200x400 wave of max 100 after the first layout with window focus; its parent first measures it 0 wide. */
    private WaveView shownWave(long progress) {
        WaveView wave = new WaveView(context);
        wave.setMaxProgress(100);
        wave.setProgress(progress);
        // Measuring at zero width first mimics a parent that does so before the real layout.
        wave.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout(wave, 200, 400);
        wave.onWindowFocusChanged(true);
        // The global layout callback is dispatched by hand after focus, so the quarter wave's
        // level already reflects progress 25 when first read.
        wave.getViewTreeObserver().dispatchOnGlobalLayout();
        return wave;
    }

    /** The wave's surface, in pixels from the top. */
    private static float level(WaveView wave) throws Exception {
        // dy is a boxed Float, so the cast unboxes it.
        return (Float) field(wave, "dy");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so the field must be declared on
        // WaveView itself.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static Recorder draw(View view, int width, int height) {
        layout(view, width, height);
        Recorder canvas = new Recorder(width, height);
        view.draw(canvas);
        return canvas;
    }

    /** Records the bitmaps drawn in place, the last scaled bitmap's source and the paths. */
    private static class Recorder extends Canvas {
        final List<Bitmap> bitmaps = new ArrayList<>();
        Rect source;
        int paths;

        Recorder(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // There is no super call, so the bitmap is recorded and never rasterised.
            bitmaps.add(bitmap);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            // Each call overwrites this field, so only the last scaled bitmap's source remains.
            source = src;
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            paths++;
        }
    }
}
