/*
 * Checks CustomDialogBuilder through an EditText-backed subclass and through AlertDialogBuilder:
 * each button click must close the dialog and pass the builder's result to that button's listener.
 * Buttons are clicked by finding the TextView with the matching label in the dialog's decor view.
 * The main looper is then idled so posted dismiss work runs before isShowing is checked. All
 * listeners append to one list, and its final order shows which listener ran with which value.
 */
package com.mivotro.newton.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// a library part: it needs no more than a plain Application
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomDialogBuilderTest {

    /** A builder as the app's pickers are: its view holds the input, getResult reads it. */
    static class EntryDialogBuilder extends CustomDialogBuilder<EntryDialogBuilder, EditText, String> {
        EntryDialogBuilder(Activity activity) {
            super(activity);
            // The view is set in the constructor, so getView is non-null before the test types
            // into it.
            setView(new EditText(activity));
        }

        @Override
        protected String getResult() {
            // The result is the text the EditText holds at click time, so text typed after show
            // still reaches the listener.
            return getView().getText().toString();
        }
    }

    @Test
    public void eachButtonClosesTheDialogAndHandsItsListenerTheResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();

        // the app's order: positive "取消" (left), negative "确定" (right)
        EntryDialogBuilder builder = new EntryDialogBuilder(activity).setTitle("数量");
        // The builder's self type parameter lets each setter return EntryDialogBuilder, so the
        // chain can end in create.
        CustomDialog dialog = builder
                .setPositiveButton("取消", (d, result) -> results.add("取消 " + result))
                .setNegativeButton("确定", (d, result) -> results.add("确定 " + result))
                .create();
        dialog.show();
        builder.getView().setText("12");
        click(dialog, "确定");
        assertFalse(dialog.isShowing());

        // The builder is reused: a second create keeps the listeners set above, and the text set
        // afterwards gives "取消 7".
        dialog = builder.create();
        dialog.show();
        builder.getView().setText("7");
        click(dialog, "取消");
        assertFalse(dialog.isShowing());

        // a button without listener only closes; an alert hands over its message
        CustomDialog alert = new AlertDialogBuilder(activity).setMessage("您确定要撤销吗？")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", (d, result) -> results.add("确定 " + result))
                .create();
        alert.show();
        // With a null listener the click only dismisses, and nothing is added to results.
        click(alert, "取消");
        assertFalse(alert.isShowing());
        alert.show();
        // An alert's result is its message, which yields the last expected entry.
        click(alert, "确定");

        assertEquals(List.of("确定 12", "取消 7", "确定 您确定要撤销吗？"), results);
    }

    private static void click(CustomDialog dialog, String text) {
        View button = find(dialog.getWindow().getDecorView(), text);
        // performClick returns true only when a click listener ran; the label is the failure
        // message if the button is missing.
        assertTrue(text, button != null && button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // EditText is skipped because it is a TextView whose typed text could equal a label; the
        // search is depth-first and returns the first match.
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
