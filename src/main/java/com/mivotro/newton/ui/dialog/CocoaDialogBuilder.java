/*
 * Builds an action sheet dialog from a list of actions of type T, turning each one into a tappable
 * row whose text comes from getActionText. create lays out the rows and records the tapped action
 * before closing the dialog and calling the listener, so getResult returns that action. This
 * create does not use the base builder's title, message, buttons or in-animation.
 */
package com.mivotro.newton.ui.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An action sheet: a rounded list of actions and, below it, a cancel button. Tapping an action
 * closes the sheet and tells the ActionListener its index and the action; cancel only closes it.
 * Shown with show(Gravity.BOTTOM, 0, 0) it rises from the bottom edge.
 */
public abstract class CocoaDialogBuilder<B extends CocoaDialogBuilder<B, T>, T>
        extends CustomDialogBuilder<B, LinearLayout, T>
{
    private List<T> actions = new ArrayList<>();
    private ActionListener<T> actionListener;
    /**
     * Null until a row is tapped; the cancel row leaves it unchanged.
     */
    private T clickedAction;

    public CocoaDialogBuilder(Activity activity)
    {
        super(activity);
    }

    @SuppressWarnings("unchecked")
    public B setActions(List<T> actions)
    {
        // A null list becomes an empty one. The list passed in is kept, not copied, so later
        // changes to it show up in the next create.
        this.actions = actions == null ? new ArrayList<>() : actions;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setActionListener(ActionListener<T> actionListener)
    {
        this.actionListener = actionListener;
        return (B) this;
    }

    /**
     * The text an action shows.
     */
    protected abstract CharSequence getActionText(T action);

    /**
     * The action tapped last.
     */
    @Override
    protected T getResult()
    {
        return clickedAction;
    }

    @Override
    public CustomDialog create()
    {
        Activity activity = getActivity();
        final CustomDialog dialog = newDialog(activity);
        int margin = UIUtil.dip2px(activity, 10);
        int lineColor = ContextCompat.getColor(activity, R.color.cd_line);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, 0, margin, margin);

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // With no actions the list stays empty and only the cancel row shows.
        int count = actions.size();
        for (int i = 0; i < count; i++)
        {
            // A 1 px line goes before every row but the first, so n rows get n - 1 lines.
            if (i > 0)
            {
                View line = new View(activity);
                line.setBackgroundColor(lineColor);
                list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            final int index = i;
            final T action = actions.get(i);
            // The background rounds only the outer corners of the group. A single row gets all
            // corners; otherwise the first row gets the top, the last the bottom, and the rest
            // none. For three rows that is top, none, bottom.
            TextView row = newRow(getActionText(action), count == 1
                    ? R.drawable.cd_shape_rounded_rectangle_solid_white_conner_all
                    : i == 0
                    ? R.drawable.cd_shape_rounded_rectangle_solid_white_conner_top
                    : i == count - 1
                    ? R.drawable.cd_shape_rounded_rectangle_solid_white_conner_bottom
                    : R.drawable.cd_shape_rounded_rectangle_solid_white_conner_none);
            // The action is stored before dismiss, and the listener runs after it, so getResult
            // inside the listener already returns this action.
            row.setOnClickListener(v -> {
                clickedAction = action;
                dialog.dismiss();
                if (actionListener != null)
                {
                    actionListener.onActionClicked(index, action);
                }
            });
            list.addView(row);
        }
        root.addView(list);

        TextView cancel = newRow("取消", R.drawable.cd_shape_rounded_rectangle_solid_white_conner_all);
        cancel.setOnClickListener(v -> dialog.dismiss());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);

        // setView makes getView return the sheet.
        setView(root);
        dialog.setContentView(root);
        // The window takes the full screen width, and the root's 10 dp side padding forms the gap
        // from the edges; setInAnimation(null) means no in-animation plays.
        dialog.setWindowWidth(UIUtil.getScreenWidth(activity));
        dialog.setInAnimation(null);
        return dialog;
    }

    private TextView newRow(CharSequence text, int background)
    {
        Activity activity = getActivity();
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(ContextCompat.getColor(activity, R.color.cd_text_content));
        row.setBackgroundResource(background);
        row.setMinHeight(UIUtil.dip2px(activity, 48));
        row.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public interface ActionListener<T>
    {
        void onActionClicked(int actionIndex, T action);
    }
}
