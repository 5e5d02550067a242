/*
 * Builds an EffectTextView for each effect type from an attribute set with text "1234", animates
 * it to "2345", and checks that the text and the visibly drawn characters are then the new ones. A
 * fixed 400x100 layout and a recording canvas stand in for the screen. The main looper's clock is
 * advanced to run the animation, with one draw partway through so the effect's drawing code also
 * runs mid-animation.
 */
package com.mivotro.newton.ui.effecttextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

// a library part: it needs no more than a plain Application
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectTextViewTest {
    /**
     * Each loop pass uses one of these as the effectType attribute value.
     */
    private static final String[] TYPES = {"scale", "evaporate", "fall", "pixelate", "anvil",
            "sparkle", "line", "typer", "rainbow", "stroke"};

    @Test
    public void eachEffectEndsShowingTheNewText() {
        for (String type : TYPES) {
            AttributeSet attrs = Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.effectType, type)
                    .addAttribute(android.R.attr.text, "1234")
                    .build();
            EffectTextView view = new EffectTextView(RuntimeEnvironment.getApplication(), attrs);
            // These layout params match the exact 400x100 specs that layout passes in.
            view.setLayoutParams(new ViewGroup.LayoutParams(400, 100));
            layout(view);
            // Before any animation, the drawn characters must be exactly "1234".
            assertEquals(type, "1234", draw(view));

            view.animateText("2345");
            // After 150 ms the animation is under way; the layout and draw that follow exercise
            // the effect mid-run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            layout(view);
            draw(view);
            // Three seconds of looper time is taken as long enough for every effect to end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            layout(view);

            assertEquals(type, "2345", view.getText().toString());
            String shown = draw(view);
            for (char c : "2345".toCharArray()) {
                // Order is not checked, only that each new digit is drawn somewhere; "1" is the
                // one old digit absent from "2345", so it must not appear.
                assertTrue(type + " shows " + shown, shown.indexOf(c) >= 0);
            }
            assertFalse(type + " shows " + shown, shown.contains("1"));
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 100);
    }

    /** Draws the view and returns the characters it drew visibly, inside the view. */
    private static String draw(View view) {
        StringBuilder shown = new StringBuilder();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                // Forwards the String overload to the CharSequence one, so text drawn through
                // either overload is recorded once.
                drawText((CharSequence) text, start, end, x, y, paint);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                // Only text with non-zero alpha and size and a baseline within 0 to the height
                // counts; for example, a character drawn at y = 150 in this 100-high canvas is
                // ignored.
                if (paint.getAlpha() > 0 && paint.getTextSize() > 0 && y > 0 && y <= getHeight()) {
                    shown.append(text, start, end);
                }
                // The text is still drawn onto the bitmap after it is recorded.
                super.drawText(text, start, end, x, y, paint);
            }
        };
        view.draw(canvas);
        return shown.toString();
    }
}
